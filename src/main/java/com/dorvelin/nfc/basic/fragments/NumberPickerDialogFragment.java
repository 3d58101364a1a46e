/*
 * Shows a dialog with a single number picker, configured entirely from the fragment's arguments:
 * title, message, button labels, and the minimum, maximum and starting values. On OK it reads the
 * picker's value back from the dialog and passes it as a string to the hosting activity's
 * onTimeScreen, so the host must be a WriteTasks.
 */
package com.dorvelin.nfc.basic.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.tasks.WriteTasks;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.NumberPicker;

public class NumberPickerDialogFragment extends DialogFragment {
    private Context mContext;

    /**
     * Inflates the picker layout and sets range and start value; the picker reference isn't kept,
     * so the OK handler has to look it up again.
     */
    private View makeNumberPicker(int min, int max, int def) {
        View view = getLayoutInflater().inflate(R.layout.number_picker);

        final NumberPicker aNumberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
        aNumberPicker.setMinValue(min);
        aNumberPicker.setMaxValue(max);
        aNumberPicker.setValue(def);

        return view;
    }

    public NumberPickerDialogFragment(Context context) {
        this.mContext = context;
    }

    /** Used by the framework when it restores the fragment. */
    public NumberPickerDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the fragment across configuration changes so the arguments survive rotation; the
        // dialog is built on the current activity.
        setRetainInstance(true);
        // Replaces any context given to the constructor with the current activity, so the builder
        // never uses a stale one after a restore.
        mContext = getSupportActivity();

        String title = getArguments().getString("NUMBERPICKER_TITLE");
        String message = getArguments().getString("NUMBERPICKER_MESSAGE");
        String ok = getArguments().getString("NUMBERPICKER_YES");
        String cancel = getArguments().getString("NUMBERPICKER_NO");

        // Integer keys absent from the arguments read as 0.
        int min = getArguments().getInt("NUMBERPICKER_MIN_VALUE");
        int max = getArguments().getInt("NUMBERPICKER_MAX_VALUE");
        int def = getArguments().getInt("NUMBERPICKER_DEFAULT_VALUE");

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(makeNumberPicker(min, max, def));
        builder.setMessage(message);
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            // The cancel button does no work of its own.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // for nothing
            }
        });
        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picker is found through the shown dialog's views because makeNumberPicker
                // returns only the root view.
                NumberPicker picker = (NumberPicker) getDialog().findViewById(R.id.numberPicker);
                ((WriteTasks) getActivity()).onTimeScreen(String.valueOf(picker.getValue()));
            }
        });
        builder.setTitle(title);

        return builder.create();
    }
}
