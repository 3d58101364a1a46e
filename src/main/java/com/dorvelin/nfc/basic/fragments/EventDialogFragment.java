/*
 * Asks for an event title in a validating text field and sends it to the host activity, which must
 * be a WriteTasks, through onEvent. The OK handler calls the field's testValidity and forwards
 * only valid input; otherwise it shows the error string in a long toast. Cancel only closes the
 * dialog.
 */
package com.dorvelin.nfc.basic.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.andreabaccega.widget.FormEditText;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.tasks.WriteTasks;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.Toast;

public class EventDialogFragment extends DialogFragment {

    private Context mContext;
    private FormEditText et_texto;

    private View makeEventView() {
        View event = getLayoutInflater().inflate(R.layout.calendar_task);
        et_texto = (FormEditText) event.findViewById(R.id.et_titulo_calendar);
        return event;
    }

    public EventDialogFragment(Context context) {
        mContext = context;
    }

    /** Used by the framework when it restores the fragment. */
    public EventDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(true);
        mContext = getSupportActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
        builder.setView(makeEventView());
        builder.setTitle(R.string.titulo_calendar);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FormEditText[] allFields = { et_texto };
                boolean allValid = true;
                for (FormEditText field: allFields) {
                    // testValidity is placed before && so it runs for every field even after one
                    // has failed. With the single field here, the result is just that field's
                    // result.
                    allValid = field.testValidity() && allValid;
                }
                if (allValid){
                    ((WriteTasks)getActivity()).onEvent(String.valueOf(((FormEditText) getDialog().findViewById(R.id.et_titulo_calendar)).getText()));
                }
                else {
                    // The dialog still closes after this click, so the user has to open it again
                    // to retry.
                    Toast.makeText(mContext, getString(R.string.error_titulo_calendar), Toast.LENGTH_LONG).show();
                }
            }
        });
        return builder.create();
    }
}
