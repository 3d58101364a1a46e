/*
 * Tells the user the device has no NFC and, when OK is pressed, finishes the activity the fragment
 * is attached to at that moment. The fragment is retained across configuration changes and builds
 * its dialog on the current activity.
 */
package com.dorvelin.nfc.basic.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorvelin.nfc.basic.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public class NoNFCDialogFragment extends DialogFragment {

    private Context mContext;

    public NoNFCDialogFragment(Context context) {
        mContext = context;
    }

    /** Used by the framework when it restores the fragment. */
    public NoNFCDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(true);
        mContext = getSupportActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
        builder.setTitle(R.string.no_nfc_title);
        builder.setMessage(R.string.no_nfc_text);
        builder.setPositiveButton(android.R.string.ok,  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only OK finishes the activity. The dialog stays cancelable, so Back just
                // dismisses it and leaves the activity running.
                getSupportActivity().finish();
            }
        });
        return builder.create();
    }
}
