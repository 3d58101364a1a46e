/*
 * Shows an About dialog whose inflated layout holds five contact buttons. makeAboutView registers
 * the fragment itself as the click listener on each button, and the fragment's onClick routes each
 * one to a Utils helper, passing the current activity and a fixed address or profile link.
 * onCreateDialog adds an OK button with an empty handler, so pressing it only closes the dialog.
 * The fragment is retained and builds its dialog on whichever activity it is attached to at that
 * time.
 */
package com.dorvelin.nfc.basic.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.utils.Utils;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;

public class AboutDialogFragment extends DialogFragment implements View.OnClickListener {

    private Context mContext;

    /**
     * Each lookup is made on the newly inflated view, so every button gets the listener again
     * whenever the dialog is rebuilt.
     */
    private View makeAboutView() {
        View about = getLayoutInflater().inflate(R.layout.info);
        about.findViewById(R.id.bt_about_twitter).setOnClickListener(this);
        about.findViewById(R.id.bt_about_linkedin).setOnClickListener(this);
        about.findViewById(R.id.bt_about_contact_email).setOnClickListener(this);
        about.findViewById(R.id.bt_about_google_plus).setOnClickListener(this);
        about.findViewById(R.id.bt_about_facebook).setOnClickListener(this);
        return about;
    }

    /**
     * The context builds the dialog; each build takes the activity the fragment is attached to
     * now, so a rebuilt dialog never uses a destroyed one.
     */
    public AboutDialogFragment(Context context) {
        mContext = context;
    }

    /** Used by the framework when it restores the fragment. */
    public AboutDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The instance is retained across configuration changes; the dialog is built on the
        // current activity.
        setRetainInstance(true);
        mContext = getSupportActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
        builder.setView(makeAboutView());
        // The handler is empty; the dialog closes on its own when this button is pressed.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setTitle(null);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is on the clicked view's id. Only the five buttons wired in makeAboutView reach
        // this switch, and each helper gets the activity the fragment is attached to at click
        // time.
        switch (v.getId()) {
            case R.id.bt_about_twitter:
                Utils.followMeTwitter(getSupportActivity(), "https://twitter.com/@example_user");
                break;
            case R.id.bt_about_linkedin:
                Utils.seeMyLinkedin(getSupportActivity(), "http://www.linkedin.com/in/example-user");
                break;
            case R.id.bt_about_contact_email:
                // The email helper also takes a fixed subject line and the mail string resource as
                // its last two arguments.
                Utils.contactEmailMe(getSupportActivity(), "user@example.com", "NFC Basic Feedback" , getString(R.string.mail));
                break;
            case R.id.bt_about_google_plus:
                Utils.connectMeGooglePlus(getSupportActivity(), "http://gplus.to/example_user");
                break;
            case R.id.bt_about_facebook:
                Utils.seeMyFacebook(getSupportActivity(), "https://www.facebook.com/example.user");
            default:
        }
    }
}
