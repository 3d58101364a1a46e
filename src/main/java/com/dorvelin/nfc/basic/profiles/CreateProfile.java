/*
 * Screen that creates or edits a profile: Wi-Fi, data and Bluetooth switches, a sound mode and an
 * optional launcher app, saved through the Profiles content provider as a title, an encoded
 * description string and an icon position. An "escribir" extra of 1 selects create mode; otherwise
 * the "titulo", "id" and "descripcion" extras prefill the form by parsing that string. Done
 * validates the title and opens the icon grid; tapping an icon builds the description, inserts or
 * updates the row, and finishes with result 200.
 */
package com.dorvelin.nfc.basic.profiles;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.andreabaccega.widget.FormEditText;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.adapters.ImageAdapter;
import com.dorvelin.nfc.basic.provider.model.Profiles;
import com.dorvelin.nfc.basic.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.GridView;
import org.holoeverywhere.widget.Switch;

public class CreateProfile extends NFCBasicBaseActivity implements TextWatcher {

    public static final String KEY_ID = "_id";

    /**
     * Ids handed to showDialog and switched on in onCreateDialog.
     */
    private static final int DIALOG_SELECT_APP = 0;
    private static final int DIALOG_SCREEN = 1;


    private Switch tb_bluetooth;
    private Switch tb_wifi;
    private Switch tb_data;

    private Button bt_spinner_perfiles;
    private Button bt_spinner_aplicaciones;

    private ImageView ivNetwork;
    private ImageView ivBluetooth;
    private ImageView ivWifi;
    private ImageView ivProfile;
    private ImageView ivApp;

    private FormEditText et_titulo;
    /**
     * Index into the silent/vibrate/normal list, or -1 for none; it is also saved as the digit
     * after a leading "0".
     */
    private int perfilSeleccionado = -1;
    /**
     * Index into apps and apps_pckg chosen in this session, or -1 when no app has been picked.
     */
    private int appSeleccionada = -1;
    /**
     * 1 means create a new row; any other value, including 0 when the extra is absent, means edit.
     */
    private int escribir;

    private String titulo_editar;
    private String id_editar;
    private String descripcion_editar;
    /**
     * Package parsed from the stored description in edit mode, or null when none was stored; it is
     * saved again when no new app is picked.
     */
    private String paquete_editar;


    /**
     * Parallel arrays built together, so the same index gives an app's label and its package.
     */
    private String[] apps;
    private String[] apps_pckg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: it calls super.onCreate, and init looks views up only after that.
        initBasicConfig(savedInstanceState);
        initDoneDiscard();

        Bundle bundle = getIntent().getExtras();
        escribir = bundle.getInt("escribir");
        titulo_editar = bundle.getString("titulo");
        id_editar = bundle.getString("id");
        descripcion_editar = bundle.getString("descripcion");

        init();
        initImagesColor();
    }

    private void initBasicConfig(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        // These keys are written even over a restored state bundle before it goes to the
        // superclass.
        savedInstanceState.putString("ACTION_BAR_TITLE", getString(R.string.write_profiles));
        savedInstanceState.putInt("CONTENT_VIEW", R.layout.write_profile);
        savedInstanceState.putBoolean("HOME_UP", false);

        super.onCreate(savedInstanceState);
    }

    private void initDoneDiscard() {
        final LayoutInflater inflater = (LayoutInflater) getActionBar()
                .getThemedContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View doneCancel = inflater.inflate(R.layout.actionbar_custom_view_done_cancel, null);

        doneCancel.findViewById(R.id.actionbar_done).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        boolean allValid = true;
                        FormEditText[] allFields = { et_titulo };
                        for (FormEditText field: allFields) {
                            // testValidity is called before the && so that every field is checked
                            // and can show its error, even after an earlier one fails.
                            allValid = field.testValidity() && allValid;
                        }
                        if (allValid) {
                            // Saving happens only after an icon is picked in this dialog.
                            showDialog(DIALOG_SCREEN);
                        }
                    }
                }
        );
        doneCancel.findViewById(R.id.actionbar_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        final ActionBar actionBar = getSupportActionBar();
        // The mask covers custom, title and home but the value sets only custom, so the title and
        // home icon are hidden.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setCustomView(doneCancel, new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }


    private void init() {
        tb_wifi = (Switch) findViewById(R.id.tb_enable_wifi);
        tb_data = (Switch) findViewById(R.id.tb_enable_data);
        tb_bluetooth = (Switch) findViewById(R.id.tb_enable_bluetooth);
        bt_spinner_perfiles = (Button) findViewById(R.id.bt_spinner_perfil);
        bt_spinner_aplicaciones = (Button) findViewById(R.id.bt_app_profile);
        et_titulo = (FormEditText) findViewById(R.id.et_titulo_profile);


        // List order fixes the stored digit: 0 silent, 1 vibrate, 2 normal.
        final List<String> listPerfiles = new ArrayList<String>();
        listPerfiles.add(getString(R.string.silencio));
        listPerfiles.add(getString(R.string.vibracion));
        listPerfiles.add(getString(R.string.normal));

        final ListAdapter myAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item, listPerfiles);


        bt_spinner_perfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(CreateProfile.this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(getString(R.string.select_profile))
                        .setSingleChoiceItems(myAdapter, perfilSeleccionado, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int j) {
                                try {
                                    // Pauses the UI thread for 250 ms before applying the choice
                                    // and closing the list.
                                    Thread.sleep(250);
                                } catch (InterruptedException el) {
                                }
                                perfilSeleccionado = j;
                                switch (j) {
                                    case 0:
                                        bt_spinner_perfiles.setText(getString(R.string.silencio));
                                        break;
                                    case 1:
                                        bt_spinner_perfiles.setText(getString(R.string.vibracion));
                                        break;
                                    case 2:
                                        bt_spinner_perfiles.setText(getString(R.string.normal));
                                        break;
                                }
                                dialogInterface.cancel();
                            }
                        })
                        .create()
                        .show();
            }
        });

        bt_spinner_aplicaciones.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DIALOG_SELECT_APP);
            }
        });


        // The edit branch decodes the stored description by position.
        if (this.escribir == 1) {
            getSupportActionBar().setTitle(getString(R.string.write_profiles));
        } else {
            getSupportActionBar().setTitle(getString(R.string.profile_edit));
            et_titulo.setText(titulo_editar);
            // The layout is three switch digits, then two characters for the mode, then "-1" or
            // "1" plus a package. For "101011com.x": Wi-Fi on, data off, Bluetooth on, mode "01"
            // gives vibrate, and package "com.x". Every saved string is at least 7 characters
            // long, so the two-character reads at 3 and 5 stay in range.
            for (int i = 0; i < descripcion_editar.length(); i++) {

                if (i == 3) {
                    // A stored "-1" matches none of these cases, so perfilSeleccionado stays -1.
                    if (descripcion_editar.substring(i, i + 2).equals("00")) {
                        this.perfilSeleccionado = 0;
                        this.bt_spinner_perfiles.setText(getString(R.string.silencio));
                    } else if (descripcion_editar.substring(i, i + 2).equals("01")) {
                        this.perfilSeleccionado = 1;
                        this.bt_spinner_perfiles.setText(getString(R.string.vibrate));
                    } else if (descripcion_editar.substring(i, i + 2).equals("02")) {
                        this.perfilSeleccionado = 2;
                        this.bt_spinner_perfiles.setText("Normal");
                    }
                } else if (i == 5) {
                    // Reads characters 5 and 6. In "101-1-1" this is "-1", meaning no app; in
                    // "101011com.x" it is "1c", so the package starts at index 6.
                    if (!descripcion_editar.substring(i, i + 2).equals("-1")) {
                        this.paquete_editar = descripcion_editar.substring(6, descripcion_editar.length());
                        PackageManager pm = this.getPackageManager();
                        ApplicationInfo ai;

                        try {
                            ai = pm.getApplicationInfo(paquete_editar, 0);
                        } catch (final PackageManager.NameNotFoundException e) {
                            // An uninstalled package leaves the button text unchanged, but
                            // paquete_editar is still kept for saving.
                            ai = null;
                        }
                        final String app_editar = (String) (ai != null ? pm.getApplicationLabel(ai) : null);
                        if (app_editar != null) {
                            bt_spinner_aplicaciones.setText(app_editar);
                        }
                    } else {
                        this.paquete_editar = null;
                    }
                } else if (i == 0) {
                    if (descripcion_editar.substring(i, i + 1).equals("1")) {
                        tb_wifi.setChecked(true);
                    }
                } else if (i == 1) {
                    if (descripcion_editar.substring(i, i + 1).equals("1")) {
                        tb_data.setChecked(true);
                    }
                } else if (i == 2) {
                    if (descripcion_editar.substring(i, i + 1).equals("1")) {
                        tb_bluetooth.setChecked(true);
                    }
                }
            }
        }
    }

    private void initImagesColor() {
        TypedArray profileIcons = getResources().obtainTypedArray(R.array.profile_icons);
        // Tints each icon in profile_icons with the current color.
        for (int i=0; i<profileIcons.length(); i++){
            profileIcons.getDrawable(i).setColorFilter(getCurrentColor(), PorterDuff.Mode.SRC_ATOP);
        }
        // The TypedArray must not be used after recycle.
        profileIcons.recycle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child's RESULT_FIRST_USER closes this screen as well.
        switch(resultCode) {
            case RESULT_FIRST_USER:
                finish();
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;

        switch (id) {
            // Managed dialogs are built once per id and reused, so the app list reflects installed
            // apps at first display.
            case DIALOG_SELECT_APP:
                AlertDialog.Builder builderApps =
                        new AlertDialog.Builder(CreateProfile.this, AlertDialog.THEME_HOLO_LIGHT);

                // Aplicaciones con lanzador, ordenadas por nombre
                final PackageManager packageManager = this.getPackageManager();
                final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Only activities with a launcher entry are listed, sorted by their displayed
                // label.
                final List<ResolveInfo> list = packageManager.queryIntentActivities(mainIntent, 0);
                final ResolveInfo.DisplayNameComparator mDisplayNameComparator = new ResolveInfo.DisplayNameComparator(packageManager);

                Collections.sort(list, mDisplayNameComparator);

                // Both arrays are refilled whenever this dialog is built, so appSeleccionada stays
                // valid for the current arrays.
                apps = new String[list.size()];
                apps_pckg = new String[list.size()];
                int j = 0, k = 0;
                for (ResolveInfo r : list) {
                    apps[j++] = r.loadLabel(packageManager).toString();
                    apps_pckg[k++] = r.activityInfo.packageName;
                }

                builderApps.setTitle(R.string.text_apps)
                        .setSingleChoiceItems(apps, appSeleccionada, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogApps, int which) {
                                appSeleccionada = which;
                                bt_spinner_aplicaciones.setText(apps[which]);
                                dialogApps.cancel();
                            }
                        });
                dialog = builderApps.create();
                break;

            case DIALOG_SCREEN:
                final LayoutInflater factory = LayoutInflater.from(this);
                final View textEntryView = factory.inflate(R.layout.grid, null);
                final GridView g = (GridView) textEntryView.findViewById(R.id.myGrid);
                // The grid's item position becomes the saved icon value.
                g.setAdapter(new ImageAdapter(this));
                g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        ContentValues initialValues = new ContentValues();
                        initialValues.put("anotacion_titulo", et_titulo.getText().toString());
                        // Builds the string that init decodes. With Wi-Fi and Bluetooth on, data
                        // off, normal mode and no app, it is "101" + "02" + "-1" = "10102-1".
                        String description = "";
                        if (tb_wifi.isChecked()) {
                            description += "1";
                        } else {
                            description += "0";
                        }
                        if (tb_data.isChecked()) {
                            description += "1";
                        } else {
                            description += "0";
                        }
                        if (tb_bluetooth.isChecked()) {
                            description += "1";
                        } else {
                            description += "0";
                        }
                        // The mode is written as "0" followed by the index, so it always takes two
                        // characters, the same width as "-1".
                        if (perfilSeleccionado == -1) {
                            description += "-1";
                        } else {
                            description += "0" + perfilSeleccionado;
                        }
                        if (appSeleccionada == -1) {
                            // When editing and no new app is picked, the stored package is written
                            // back; create mode or a stored "-1" gives "-1".
                            if (escribir == 1 || paquete_editar == null) {
                                description += "-1";
                            } else {
                                description += "1" + paquete_editar;
                            }
                        } else {
                            description += "1" + apps_pckg[appSeleccionada];
                        }


                        initialValues.put("anotacion_descripcion", description);
                        // The tapped icon's grid position is stored as the profile image.
                        initialValues.put("anotacion_imagen", position);
                        if (escribir == 1) {
                            Uri insertedUri = getContentResolver().insert(Profiles.CONTENT_URI, initialValues);
                            int longitud = Profiles.CONTENT_URI.toString().length();
                            // The new id is what follows the table URI and its "/" separator: for
                            // the table URI plus "/7", newId is "7".
                            String newId = insertedUri.toString().substring(longitud + 1);

                            // A second update copies the row id into the anotacion_id column,
                            // which the insert could not know in advance.
                            initialValues.put("anotacion_id", newId);

                            String where = BaseColumns._ID + " = " + newId;
                            int updatedRows = getContentResolver().update(Profiles.CONTENT_URI, initialValues,
                                    where, null);
                            // Success means exactly one row changed; 200 is returned to the caller
                            // as the result code.
                            if (updatedRows == 1) {
                                setResult(200);
                                finish();
                            } else {
                                Utils.getCrouton(CreateProfile.this, "ERROR!", Style.ALERT, R.id.crouton).show();
                            }
                        } else {
                            initialValues.put("anotacion_id", id_editar);

                            String where = BaseColumns._ID + "=" + id_editar;
                            // Stays -1 if update throws, so after the first error message the else
                            // branch shows a second one.
                            int updatedRows = -1;
                            try {
                                updatedRows = getContentResolver().update(Profiles.CONTENT_URI, initialValues, where, null);
                            } catch (final Exception e) {
                                Utils.getCrouton(CreateProfile.this, "Error!", Style.ALERT, R.id.crouton).show();
                            }
                            if (updatedRows == 1) {
                                setResult(200);
                                finish();
                            } else {
                                Utils.getCrouton(CreateProfile.this, "ERROR!", Style.ALERT, R.id.crouton).show();
                            }
                        }
                    }
                });
                // show() both displays and returns the dialog, which the activity then keeps for
                // later showDialog calls.
                dialog = new AlertDialog.Builder(CreateProfile.this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(getString(R.string.select_icon_profile))
                        .setView(textEntryView)
                        .show();
                break;
        }
        return dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Removes the validation error from the title field whenever its text changes.
        et_titulo.setError(null);
    }

    @Override
    public void afterTextChanged(Editable editable) { }
}
