/*
 * Screen that sends a URL to Writer with "Writer" set to 0 and "URL". The URL comes either from
 * the validated text field or from a browser bookmark chosen in a dialog. The history button runs
 * a background query that fills two parallel lists, bookmark titles and URLs. When at least one
 * row came back, the dialog with id BOOKMARKS is shown; otherwise an alert crouton appears.
 * onCreateDialog builds that dialog from the title list and maps the tapped index back into the
 * URL list. Any child result of RESULT_FIRST_USER finishes the screen.
 */
package com.dorvelin.nfc.basic.standards;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.ActionBar;
import com.andreabaccega.widget.FormEditText;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.activities.Writer;
import com.dorvelin.nfc.basic.model.AnalyticsManager;
import com.dorvelin.nfc.basic.utils.ProgressDialogAsyncTask;
import com.dorvelin.nfc.basic.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.widget.Button;

public class WriteUrl extends NFCBasicBaseActivity {

    private FormEditText et_url;
    /**
     * Parallel lists: index i of each comes from the same bookmark row, and the dialog relies on
     * that pairing to turn a tapped title into its URL.
     */
    private ArrayList<String> bookmarks_name, bookmarks_url;
    /**
     * Dialog id used with showDialog and onCreateDialog.
     */
    private static final int BOOKMARKS = 0;
    private Button bt_history;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initBasicConfig(savedInstanceState, false);
        AnalyticsManager.trackView(this,
                "PANTALLA_ESCRIBIR_ESTANDAR_URL");
        initDoneDiscard();
        init();
        // bt_history is assigned only inside init, so this call has to follow it.
        setButtonsStyle(bt_history);
    }

    private void initBasicConfig(Bundle savedInstanceState, boolean homeUp) {
        // First launch passes null; a new bundle is made so the title, layout and HOME_UP keys can
        // reach the base onCreate.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putString("ACTION_BAR_TITLE",
                getString(R.string.url));
        savedInstanceState.putInt("CONTENT_VIEW",
                R.layout.write_url);
        savedInstanceState.putBoolean("HOME_UP", homeUp);
        super.onCreate(savedInstanceState);
    }

    private void initDoneDiscard() {
        LayoutInflater inflater = (LayoutInflater) getActionBar()
                .getThemedContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        View customNav = inflater.inflate(
                R.layout.actionbar_custom_view_done_cancel, null);

        customNav.findViewById(R.id.actionbar_done)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FormEditText[] allFields = { et_url };

                        boolean allValid = true;

                        for (FormEditText field : allFields) {
                            // testValidity runs before the && so every field is tested even after
                            // one fails.
                            allValid = field.testValidity() && allValid;
                        }

                        if (allValid) {
                            Intent sendIntent = new Intent(WriteUrl.this,
                                    Writer.class);
                            // Same extras as a bookmark picked in onCreateDialog: "Writer" 0 with
                            // the URL, started with request code 1.
                            sendIntent.putExtra("Writer", 0);
                            sendIntent.putExtra("URL", et_url.getText()
                                    .toString());
                            startActivityForResult(sendIntent, 1);
                            overridePendingTransition(R.anim.rail_in_1,
                                    R.anim.rail_in_2);
                        }

                    }
                });

        customNav.findViewById(R.id.actionbar_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Show the custom action bar view and hide the normal Home icon and
        // title.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
                        | ActionBar.DISPLAY_SHOW_TITLE);
        actionBar.setCustomView(customNav, new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void init() {
        et_url = (FormEditText) findViewById(R.id.et_url);
        bookmarks_name = new ArrayList<String>();
        bookmarks_url = new ArrayList<String>();
        bt_history = (Button) findViewById(R.id.bt_history);

        bt_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The query runs in doInBackground, and its result is only acted on in
                // onPostExecute.
                new ProgressDialogAsyncTask<Void, Boolean>(WriteUrl.this,
                        true,
                        null, false) {

                    @Override
                    protected Boolean doInBackground(Void... params) {

                        boolean bookmarks;
                        Cursor mCur = managedQuery(Browser.BOOKMARKS_URI,
                                Browser.HISTORY_PROJECTION, null, null, null);
                        mCur.moveToFirst();
                        // True is returned only when the cursor has at least one row; an empty
                        // bookmark table yields false and the no-bookmarks alert.
                        if (mCur.moveToFirst() && mCur.getCount() > 0) {
                            // Walks every row until past the last, adding the title and the URL in
                            // the same step so the two lists stay aligned.
                            while (mCur.isAfterLast() == false) {
                                bookmarks_name.add(mCur
                                        .getString(Browser.HISTORY_PROJECTION_TITLE_INDEX));
                                bookmarks_url.add(mCur
                                        .getString(Browser.HISTORY_PROJECTION_URL_INDEX));
                                mCur.moveToNext();
                            }
                            bookmarks = true;

                        } else {
                            bookmarks = false;
                        }
                        return bookmarks;

                    }

                    @Override
                    protected void onPostExecute(Boolean result) {

                        // Called before either branch, so the progress dialog is gone whether the
                        // list or the alert follows.
                        dismissDialog();
                        if (result) {
                            WriteUrl.this.showDialog(BOOKMARKS);
                        } else {
                            Utils.getCrouton(WriteUrl.this, R.string.no_bookmarks, Style.ALERT,
                                    R.id.crouton).show();
                        }
                    }

                }.execute();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; RESULT_FIRST_USER from any child closes this screen.
        switch (resultCode) {
            case RESULT_FIRST_USER:
                finish();
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for any id other than BOOKMARKS.
        AlertDialog dialog = null;
        switch (id) {
            case (BOOKMARKS):
                AlertDialog.Builder builder_bookmarks = new AlertDialog.Builder(this,
                        AlertDialog.THEME_HOLO_LIGHT);
                builder_bookmarks.setTitle(R.string.history);
                // The title list becomes the choices, and -1 means nothing is preselected.
                builder_bookmarks.setSingleChoiceItems(
                        bookmarks_name.toArray(new CharSequence[bookmarks_name
                                .size()]), -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent sendIntent = new Intent(WriteUrl.this,
                                        Writer.class);
                                sendIntent.putExtra("Writer", 0);
                                // which is the tapped position in the title list; for example,
                                // tapping the second title sends bookmarks_url.get(1). This URL
                                // goes straight to Writer without passing the validity check on
                                // et_url.
                                sendIntent.putExtra("URL",
                                        bookmarks_url.get(which));
                                startActivityForResult(sendIntent, 1);
                                overridePendingTransition(R.anim.rail_in_1,
                                        R.anim.rail_in_2);
                            }
                        });
                dialog = builder_bookmarks.create();
                break;

        }
        return dialog;
    }

}
