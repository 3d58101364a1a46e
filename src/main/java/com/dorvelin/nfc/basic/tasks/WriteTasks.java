/*
 * Shows the list of writable tasks and collects any value a task needs before handing off to
 * WriterTasks. Each tap stores a fresh Intent in the intent field carrying the tapped position.
 * Positions that need input open a dialog or the song chooser first; the others start the writer
 * at once. The public on... methods add their value to that same Intent and start the writer, so
 * they rely on a tap having set it first. Every launch uses request code 1, and onActivityResult
 * closes this list when the writer returns RESULT_FIRST_USER.
 */
package com.dorvelin.nfc.basic.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.adapters.ListViewCardsAdapter;
import com.dorvelin.nfc.basic.fragments.BrightnessDialogFragment;
import com.dorvelin.nfc.basic.fragments.EnableDisableDialogFragment;
import com.dorvelin.nfc.basic.fragments.EventDialogFragment;
import com.dorvelin.nfc.basic.fragments.NumberPickerDialogFragment;
import com.dorvelin.nfc.basic.model.DefaultTask;
import com.dorvelin.nfc.basic.utils.NFCBasicUtils;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.TimePickerDialog;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.widget.ListView;

public class WriteTasks extends NFCBasicBaseActivity {

    private TimePickerDialog.OnTimeSetListener listener;
    /**
     * Set by each list tap and then read by the song chooser and every on... method; it stays null
     * until the first tap.
     */
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base activity's onCreate runs inside initBasicConfig, so the layout is in place
        // before init looks up the ListView.
        Bundle bundle = initBasicConfig(savedInstanceState);
        init(bundle);
    }

    /**
     * Puts the title and layout keys into the Bundle before calling the superclass onCreate, which
     * is why onCreate does not call super itself. A new Bundle is created when there is no saved
     * state so the keys can still be passed. The same Bundle is returned so the adapter receives
     * these keys too.
     */
    private Bundle initBasicConfig(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putString("ACTION_BAR_TITLE", getString(R.string.write_tasks));
        savedInstanceState.putInt("CONTENT_VIEW", R.layout.list_default_tasks);
        super.onCreate(savedInstanceState);
        return savedInstanceState;
    }

    /**
     * Builds one DefaultTask per title, pairing it with the description and icon at the same
     * index. The description array must be at least as long as the titles or desc[i] throws.
     */
    private void init(Bundle bundle) {

        ArrayList<DefaultTask> list;

        final ListView lv = (ListView) findViewById(R.id.listWrite);

        list = new ArrayList<DefaultTask>();

        String[] title = getResources().getStringArray(R.array.tasks_title);
        String[] desc = getResources().getStringArray(R.array.tasks_descriptions);

        TypedArray image = getResources().obtainTypedArray(R.array.tasks_icons);

        for (int i = 0; i < title.length; i++) {
            // The icon falls back to -1 when an entry cannot be read as a resource id; the fourth
            // argument is left null for every task.
            DefaultTask standardTask = new DefaultTask(title[i], desc[i], image.getResourceId(i, -1), null);
            list.add(standardTask);
        }
        // The TypedArray is released only after the loop, because every index is read inside it.
        image.recycle();

        ListViewCardsAdapter listViewAdapter = new ListViewCardsAdapter(
                bundle,
                this,
                list,
                getCurrentColor());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Animations default to on when the preference has never been saved.
        boolean showAnimations = prefs.getBoolean("showAnimations", true);
        if (showAnimations) {
            SwingBottomInAnimationAdapter swingBottomInAnimationAdapter =
                    new SwingBottomInAnimationAdapter(listViewAdapter);
            // The wrapper is given the list it animates before it is set as that list's adapter.
            swingBottomInAnimationAdapter.setAbsListView(lv);
            lv.setAdapter(swingBottomInAnimationAdapter);
        } else {
            lv.setAdapter(listViewAdapter);
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int position, long id) {
                // A new Intent is made on every tap, so extras from an earlier tap do not carry
                // over. The position is stored as a string; for example, tapping the fourth row
                // stores "3".
                intent = new Intent(WriteTasks.this, WriterTasks.class);
                intent.putExtra("WriterTasks", String.valueOf(position));
                // These positions must match the order of R.array.tasks_title: 9 picks a song, 11
                // opens the brightness dialog, 8 a number picker, 7 an event dialog, and 0, 1 and 2
                // an enable/disable choice. Any other position writes with the position alone.
                if (position == 9) {
                    // The song chooser adds the song path and starts the writer itself.
                    elegir_cancion();
                } else if (position == 11) {
                    BrightnessDialogFragment bdf = new BrightnessDialogFragment(WriteTasks.this, getWindow());
                    Bundle arguments = new Bundle();
                    // The brightness dialog reads none of these; it shows its own 0-255 bar.
                    arguments.putInt("NUMBERPICKER_DEFAULT_VALUE", 30);
                    arguments.putInt("NUMBERPICKER_MAX_VALUE", 600);
                    arguments.putInt("NUMBERPICKER_MIN_VALUE", 1);
                    arguments.putString("NUMBERPICKER_MESSAGE", null);
                    arguments.putString("NUMBERPICKER_TITLE", getString(R.string.apagar_pantalla));
                    arguments.putString("NUMBERPICKER_YES", getString(android.R.string.ok));
                    arguments.putString("NUMBERPICKER_NO", getString(android.R.string.cancel));
                    bdf.setArguments(arguments);
                    bdf.show(getSupportFragmentManager());
                } else if (position == 8) {
                    NumberPickerDialogFragment npc = new NumberPickerDialogFragment(WriteTasks.this);
                    Bundle arguments = new Bundle();
                    // The picker starts at 30 and accepts 1 to 600. No message is given, and the
                    // title is R.string.apagar_pantalla.
                    arguments.putInt("NUMBERPICKER_DEFAULT_VALUE", 30);
                    arguments.putInt("NUMBERPICKER_MAX_VALUE", 600);
                    arguments.putInt("NUMBERPICKER_MIN_VALUE", 1);
                    arguments.putString("NUMBERPICKER_MESSAGE", null);
                    arguments.putString("NUMBERPICKER_TITLE", getString(R.string.apagar_pantalla));
                    arguments.putString("NUMBERPICKER_YES", getString(android.R.string.ok));
                    arguments.putString("NUMBERPICKER_NO", getString(android.R.string.cancel));
                    npc.setArguments(arguments);
                    npc.show(getSupportFragmentManager());
                } else if (position == 7) {
                    EventDialogFragment eventDialogFragment = new EventDialogFragment(WriteTasks.this);
                    // The event dialog gets no arguments.
                    eventDialogFragment.show(getSupportFragmentManager());
                } else if (position == 0) {
                    EnableDisableDialogFragment eddf = new EnableDisableDialogFragment(WriteTasks.this);
                    Bundle arguments = new Bundle();
                    // ENABLE_DISABLE_CASE matches the tapped position here and in the two branches
                    // below. The same 0, 1 and 2 are the cases that onEnableTask and onDisableTask
                    // handle.
                    arguments.putInt("ENABLE_DISABLE_CASE", 0);
                    arguments.putString("ENABLE_CASE", getString(R.string.enable_wifi));
                    arguments.putString("DISABLE_CASE", getString(R.string.disable_wifi));
                    eddf.setArguments(arguments);
                    eddf.show(getSupportFragmentManager());
                } else if (position == 1) {
                    EnableDisableDialogFragment eddf = new EnableDisableDialogFragment(WriteTasks.this);
                    Bundle arguments = new Bundle();
                    arguments.putInt("ENABLE_DISABLE_CASE", 1);
                    arguments.putString("ENABLE_CASE", getString(R.string.enable_data));
                    arguments.putString("DISABLE_CASE", getString(R.string.disable_data));
                    eddf.setArguments(arguments);
                    eddf.show(getSupportFragmentManager());
                } else if (position == 2) {
                    EnableDisableDialogFragment eddf = new EnableDisableDialogFragment(WriteTasks.this);
                    Bundle arguments = new Bundle();
                    arguments.putInt("ENABLE_DISABLE_CASE", 2);
                    arguments.putString("ENABLE_CASE", getString(R.string.enable_bluetooth));
                    arguments.putString("DISABLE_CASE", getString(R.string.disable_bluetooth));
                    eddf.setArguments(arguments);
                    eddf.show(getSupportFragmentManager());
                } else {
                    // Request code 1; RESULT_FIRST_USER closes this list in onActivityResult.
                    WriteTasks.this.startActivityForResult(intent, 1);
                    // The transition is overridden right after the start so it applies to this
                    // launch; every launch in this class uses the same pair.
                    WriteTasks.this.overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                }
            }
        });
    }

    /**
     * Lists the songs from NFCBasicUtils.obtener_music in a single-choice dialog, rendering each
     * song's toString as HTML. The name arrays share their indexes with canciones, so which maps
     * straight back to a song. With no songs the dialog opens with no items.
     */
    void elegir_cancion() {
        final ArrayList<Cancion> canciones = NFCBasicUtils.obtener_music(this);
        final String[] canciones_nombre = new String[canciones.size()];
        for (int i = 0; i < canciones.size(); i++) {
            canciones_nombre[i] = canciones.get(i).toString();
        }
        final CharSequence[] canciones_char = new CharSequence[canciones_nombre.length];
        for (int i = 0; i < canciones_nombre.length; i++) {
            canciones_char[i] = Html.fromHtml(canciones_nombre[i]);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.ic_song)
                .setTitle(R.string.select_song)
                .setSingleChoiceItems(canciones_char, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen song's path is added to the Intent from the tap that opened
                        // this chooser, and the writer starts on the first pick.
                        intent.putExtra("WriterTasksMusic", canciones.get(which).getPath());
                        WriteTasks.this.startActivityForResult(intent, 1);
                        WriteTasks.this.overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                    }
                });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: RESULT_FIRST_USER finishes this activity, any other
        // value keeps the list open.
        switch (resultCode) {
            case RESULT_FIRST_USER:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adds the picked value as WriterTasksScreen, which WriterTasks puts in the second record for
     * position 8.
     */
    public void onTimeScreen(String timeScreen) {
        intent.putExtra("WriterTasksScreen", timeScreen);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
    }

    /**
     * Adds the event value, which WriterTasks puts in the second record for position 7.
     */
    public void onEvent(String calendar) {
        intent.putExtra("WriterTasksCalendar", calendar);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
    }

    /**
     * Adds the brightness value, which WriterTasks puts in the second record for position 11.
     */
    public void onBrightness(String brightness) {
        intent.putExtra("WriterTasksBrightness", brightness);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
    }

    /**
     * Appends "true" to the stored position, so "1" becomes "1true", and WriterTasks then writes
     * that string into both text records. Cases 0 to 2 all start the writer the same way. Any
     * other case leaves the Intent changed but starts nothing.
     */
    public void onEnableTask(int enableTaskCase) {
        String task = intent.getStringExtra("WriterTasks");
        intent.putExtra("WriterTasks", task + "true");
        switch (enableTaskCase) {
            case 0:
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                break;
            case 1:
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                break;
            case 2:
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                break;
            default:
                break;
        }
    }

    /**
     * Works like onEnableTask with a "false" suffix, so "2" becomes "2false". The suffix is added
     * before the switch, so an unknown case still changes the Intent.
     */
    public void onDisableTask(int disableTaskCase) {
        String task = intent.getStringExtra("WriterTasks");
        intent.putExtra("WriterTasks", task + "false");
        switch (disableTaskCase) {
            case 0:
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                break;
            case 1:
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                break;
            case 2:
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                break;
            default:
                break;
        }
    }
}
