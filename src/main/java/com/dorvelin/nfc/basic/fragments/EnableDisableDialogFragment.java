/*
 * Asks the user to choose between enabling and disabling a task, with no title or message, and
 * forwards the choice to the host activity, which must be a WriteTasks. The caller supplies the
 * arguments: the two button labels under "ENABLE_CASE" and "DISABLE_CASE", and an int under
 * "ENABLE_DISABLE_CASE" that both callbacks pass on unchanged.
 */
package com.dorvelin.nfc.basic.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorvelin.nfc.basic.tasks.WriteTasks;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public class EnableDisableDialogFragment extends DialogFragment {

    private Context mContext;

    public EnableDisableDialogFragment(Context context) {
        mContext = context;
    }

    /** Used by the framework when it restores the fragment. */
    public EnableDisableDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(true);
        mContext = getSupportActivity();
        // Arguments must be set before the dialog is shown, because getArguments returns null
        // otherwise. A missing case key reads as 0.
        final int taskCase = getArguments().getInt("ENABLE_DISABLE_CASE", 0);
        String enableTask = getArguments().getString("ENABLE_CASE");
        String disableTask = getArguments().getString("DISABLE_CASE");
        AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
        builder.setMessage(null);
        // The negative button disables and the positive button enables. Both are sent the same
        // case number read above.
        builder.setNegativeButton(disableTask, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((WriteTasks)getActivity()).onDisableTask(taskCase);
            }
        });
        builder.setPositiveButton(enableTask, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((WriteTasks)getActivity()).onEnableTask(taskCase);
            }
        });
        builder.setTitle(null);
        return builder.create();
    }
}
