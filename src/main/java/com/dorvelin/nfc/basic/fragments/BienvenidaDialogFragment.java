/*
 * Shows a welcome dialog that cannot be cancelled and whose only button is OK. On OK the state of
 * the checkbox in the inflated layout is saved as an int in the default shared preferences under
 * the "bienvenida" key. makeBienvenidaView has to run before the button can be pressed, because it
 * stores the checkbox that the click handler reads.
 */
package com.dorvelin.nfc.basic.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.dorvelin.nfc.basic.R;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.CheckBox;

public class BienvenidaDialogFragment extends DialogFragment {

    private Context mContext;
    private CheckBox dontShowAgain;
    /**
     * Preference key. Its value is 0 when the box was ticked at OK and 1 when it was not.
     */
    private static final String PREF_BIENVENIDA = "bienvenida";



    private View makeBienvenidaView() {
        View bienvenida = getLayoutInflater().inflate(R.layout.bienvenida);
        // The handler reads this field, so it always refers to the checkbox in the most recently
        // built view.
        dontShowAgain = (CheckBox) bienvenida.findViewById(R.id.cb_bienvenida);
        return bienvenida;
    }

    public BienvenidaDialogFragment(Context context) {
        mContext = context;
    }

    /** Used by the framework when it restores the fragment. */
    public BienvenidaDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(true);
        mContext = getSupportActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
        builder.setView(makeBienvenidaView());
        builder.setTitle(null);
        // Back and outside taps are ignored, so OK is the user's only way out and the preference
        // is written at that point.
        setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both branches write the key, so each OK overwrites any earlier choice. commit
                // writes the change before it returns.
                if(dontShowAgain.isChecked()){
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt(PREF_BIENVENIDA, 0);
                    editor.commit();
                } else {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt(PREF_BIENVENIDA, 1);
                    editor.commit();
                }

            }
        });
        return builder.create();
    }
}
