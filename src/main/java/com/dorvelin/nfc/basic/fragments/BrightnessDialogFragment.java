/*
 * Lets the user pick a screen brightness on a 0–255 seek bar, previews it on the system setting
 * and the activity window, and hands the chosen value to the host activity. makeBrightnessView
 * reads the system brightness once into both the working value and originalBrightness. The bar's
 * listener keeps the working value and the percent label in step with the bar. OK, Cancel and
 * cancelling the dialog all put originalBrightness back. OK then passes the working value as a
 * string to onBrightness, which requires the host activity to be a WriteTasks. onCreateDialog must
 * set cResolver and mWindow before it builds the view, because both the view and the listener use
 * them.
 */
package com.dorvelin.nfc.basic.fragments;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.tasks.WriteTasks;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.SeekBar;
import org.holoeverywhere.widget.TextView;

public class BrightnessDialogFragment extends DialogFragment {

    private Context mContext;
    /**
     * Working value in 0–255 units. After the bar has moved it is never below 20.
     */
    private int brightness;
    private ContentResolver cResolver;
    /**
     * System brightness read when the view was built. restoreOriginalBrightness writes it back.
     */
    private int originalBrightness;
    private TextView mPercBrightness;
    private Window mWindow;

    private View makeBrightnessView() {
        View view = getLayoutInflater().inflate(R.layout.brightness);
        SeekBar sbBrightness = (SeekBar) view.findViewById(R.id.brightbar);
        mPercBrightness = (TextView) view.findViewById(R.id.percBrightness);
        sbBrightness.setMax(255);
        sbBrightness.setKeyProgressIncrement(1);
        // If the setting cannot be read, both fields keep whatever they already held, which is 0
        // on a first build, and the bar starts from that value.
        try {
            brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            originalBrightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }

        sbBrightness.setProgress(brightness);
        // The percent value is truncated. For example, 128/255 ≈ 0.502, so the label shows 50 %.
        int nBrightness = (int) (((float) brightness/(float) 255)*100);
        mPercBrightness.setText(nBrightness + " %");

        sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the finger lifts, the working value is written to both the system setting
                // and the window. The window's screenBrightness takes a 0–1 fraction, so the
                // change shows at once.
                android.provider.Settings.System.putInt(cResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
                WindowManager.LayoutParams layoutpars = mWindow.getAttributes();
                layoutpars.screenBrightness = brightness / (float)255;
                mWindow.setAttributes(layoutpars);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Keep a minimum brightness so the screen never goes fully dark
                if(i <= 20){
                    brightness = 20;
                }
                else{
                    brightness = i;
                }
                int percBright = (int) (((float) brightness/(float) 255)*100);
                mPercBrightness.setText(percBright + " %");
            }
        });

        return view;
    }



    /**
     * The window and content resolver given here are replaced in onCreateDialog by those of the
     * activity the fragment is attached to at that point.
     */
    public BrightnessDialogFragment (Context context, Window window) {
        mContext = context;
        cResolver = context.getContentResolver();
        mWindow = window;

    }

    /** Used by the framework when it restores the fragment. */
    public BrightnessDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setRetainInstance(true);
        // The retained fragment previews on the activity it is attached to now.
        mContext = getSupportActivity();
        cResolver = mContext.getContentResolver();
        mWindow = getSupportActivity().getWindow();
        AlertDialog.Builder builder = new AlertDialog.Builder (mContext);
        builder.setView(makeBrightnessView());
        builder.setTitle(R.string.change_brightness);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreOriginalBrightness();
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The preview is undone first, so the system setting returns to its original value
                // and only the chosen number reaches the activity, as a decimal string.
                restoreOriginalBrightness();
                ((WriteTasks)getActivity()).onBrightness(String.valueOf(brightness));
            }
        });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a tap outside restores the brightness read when the view was built, like Cancel.
        restoreOriginalBrightness();
    }

    /** Puts the brightness read when the view was built back in the system setting and window. */
    private void restoreOriginalBrightness() {
        // These are the same two writes as the preview in onStopTrackingTouch, but they use the
        // saved value.
        android.provider.Settings.System.putInt(cResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, originalBrightness);
        WindowManager.LayoutParams layoutpars = mWindow.getAttributes();
        layoutpars.screenBrightness = originalBrightness / (float)255;
        mWindow.setAttributes(layoutpars);
    }
}
