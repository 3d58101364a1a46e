/*
 * Tells the user NFC is turned off and offers to open the system wireless settings. The dialog
 * cannot be cancelled, so the user has to choose one of its two buttons. The negative button only
 * closes it, and the positive button starts Settings.ACTION_WIRELESS_SETTINGS from the fragment.
 * The fragment is retained and builds its dialog on the activity it is attached to.
 */
package com.dorvelin.nfc.basic.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.dorvelin.nfc.basic.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public class NFCDisabledDialogFragment extends DialogFragment {

    private Context mContext;

    public NFCDisabledDialogFragment(Context context) {
        mContext = context;
    }

    /** Used by the framework when it restores the fragment. */
    public NFCDisabledDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(true);
        mContext = getSupportActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
        builder.setTitle(R.string.nfc_disabled_title);
        builder.setMessage(R.string.nfc_disabled_text);
        // Back and outside taps are ignored, so a choice is required.
        setCancelable(false);
        builder.setNegativeButton(R.string.no_activar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(R.string.activar_nfc, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The intent is started from the fragment, so the settings screen opens on top of
                // the current activity.
                Intent intent_nfc = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                startActivity(intent_nfc);
            }
        });
        return builder.create();
    }
}
