/*
 * Hosts the settings screen: it passes its title and layout to the base activity, then on every
 * resume looks up the views, binds click listeners and copies the stored preference values into
 * the check boxes. Each click on a toggle flips the stored boolean in the default shared
 * preferences and mirrors it in the view, while the other rows open dialogs, mail, sharing, the
 * browser or the donations screen. The check-box fields are assigned in setSettingsClick, so it
 * must run before setPreferences or onClick reads them. The chosen app colour is kept under
 * "currentColor" and applied through the color picker's callback.
 */
package com.dorvelin.nfc.basic.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.fragments.AboutDialogFragment;
import com.dorvelin.nfc.basic.model.AnalyticsManager;
import com.dorvelin.nfc.basic.utils.Utils;
import com.fourmob.colorpicker.ColorPickerDialog;
import com.fourmob.colorpicker.ColorPickerSwatch;

import de.psdev.licensesdialog.LicensesDialog;

import java.util.Locale;

import org.codechimp.apprater.AppRater;
import org.donations.DonationsActivity;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.CheckedTextView;
import org.holoeverywhere.widget.TextView;

/**
 * Settings Activity
 */
public class SettingsActivity extends NFCBasicBaseActivity implements View.OnClickListener {

    /*
        Views
     */
    private CheckedTextView ctvLockPortrait, ctvListAnimations, ctvSwipe, ctvShowNotifications, ctvSoundNotifications, ctvVibrationNotifications;

    /*
        Color picker
     */
    private ColorPickerDialog colorPickerDialog;

	/*
	 * Activity lifecycle
	 */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class's onCreate is called from inside initBasicConfig, after the title and
        // layout have been put into the bundle, so there is no separate super call here.
        initBasicConfig(savedInstanceState);

        // Analytics
        AnalyticsManager.trackView(this, "PANTALLA_SETTINGS");
    }

    /**
     * Views, listeners and the color picker are rebuilt on every resume, so values changed
     * elsewhere or restored after recreate() show up each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A fresh dialog is built each time so it opens with the colour currently stored.
        initColorPicker();
        setTitleTextViewsAllCaps();
        // Must come before setPreferences, which reads the check-box fields this step assigns.
        setSettingsClick();
        setPreferences();
    }

    /**
     * Copies each stored boolean into its check box. Every key except lockToPortrait defaults to
     * checked when it has never been saved.
     */
    private void setPreferences() {
        // Check settings values
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ctvListAnimations.setChecked(prefs.getBoolean("showAnimations", true));
        ctvSwipe.setChecked(prefs.getBoolean("swipeToDelete", true));
        ctvLockPortrait.setChecked(prefs.getBoolean("lockToPortrait", false));
        ctvShowNotifications.setChecked(prefs.getBoolean("showNotifications", true));
        ctvSoundNotifications.setChecked(prefs.getBoolean("soundNotifications", true));
        ctvVibrationNotifications.setChecked(prefs.getBoolean("vibrationNotifications", true));

        // Runs after the values are loaded so the enabled state follows the stored
        // showNotifications value.
        setSubPreferencesNotifications();
    }

    /**
     * Sound and vibration can be changed only while notifications are shown. For example,
     * showNotifications unchecked disables both rows but keeps their stored values.
     */
    private void setSubPreferencesNotifications() {
        // Set sub notification buttons enabled
        ctvSoundNotifications.setEnabled(ctvShowNotifications.isChecked());
        ctvVibrationNotifications.setEnabled(ctvShowNotifications.isChecked());
    }

    /*
        set Settings Clicks listeners
     */
    private void setSettingsClick() {
        // General preferences
        ctvLockPortrait = (CheckedTextView) findViewById(R.id.tvLockPortrait);
        // Every row shares this activity as its listener, and onClick tells them apart by view id.
        ctvLockPortrait.setOnClickListener(this);

        ctvListAnimations = (CheckedTextView) findViewById(R.id.tvListAnimations);
        ctvListAnimations.setOnClickListener(this);

        ctvSwipe = (CheckedTextView) findViewById(R.id.tvSwipe);
        ctvSwipe.setOnClickListener(this);

        ctvShowNotifications = (CheckedTextView) findViewById(R.id.tvShowNotifications);
        ctvShowNotifications.setOnClickListener(this);

        ctvSoundNotifications = (CheckedTextView) findViewById(R.id.tvSoundNotifications);
        ctvSoundNotifications.setOnClickListener(this);

        ctvVibrationNotifications = (CheckedTextView) findViewById(R.id.tvVibrationNotifications);
        ctvVibrationNotifications.setOnClickListener(this);

        // Design
        findViewById(R.id.tvHelpTranslating).setOnClickListener(this);

        // The colour row opens colorPickerDialog, so initColorPicker must have run first.
        findViewById(R.id.tvColourApp).setOnClickListener(this);

        // About NFC Basic
        findViewById(R.id.tvRate).setOnClickListener(this);

        findViewById(R.id.tvShare).setOnClickListener(this);

        findViewById(R.id.tvAboutDialog).setOnClickListener(this);

        findViewById(R.id.tvSendComment).setOnClickListener(this);

        findViewById(R.id.tvLicenses).setOnClickListener(this);

        findViewById(R.id.tvDonationsSettings).setOnClickListener(this);

        findViewById(R.id.tvWebsite).setOnClickListener(this);
    }

    /*
        Set all caps textviews titles in Settings
     */
    private void setTitleTextViewsAllCaps() {
        // General preferences
        ((TextView) findViewById(R.id.tvTitleAjustesGenerales)).setAllCaps(true);

        // Design
        ((TextView) findViewById(R.id.tvTitleDesign)).setAllCaps(true);

        // About NFC Basic
        ((TextView) findViewById(R.id.tvTitleAboutNFCBasic)).setAllCaps(true);

        // Notifications
        ((TextView) findViewById(R.id.tvTitleNotifications)).setAllCaps(true);
    }

    /*
        Initialize color picker for change NFC Basic color in Settings
     */
    private void initColorPicker() {
        // The app colour is stored as an int under "currentColor". When nothing has been stored, 0
        // is passed as the current colour.
        colorPickerDialog = new ColorPickerDialog();

        // Initialize the dialog with options
        int[] colors = this.getResources().getIntArray(R.array.colors);
        int currentColor = PreferenceManager.getDefaultSharedPreferences(this).getInt("currentColor", 0);
        // Hands the dialog the palette from the colors resource and the current colour so it can
        // mark the stored choice.
        colorPickerDialog.initialize(R.string.dialog_title_color, colors, currentColor, 5, 5);

        // Attach an OnColorSelectedListener to the dialog
        colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            // The colour is committed before setAppColor runs, so anything that reads
            // "currentColor" afterwards sees the new value.
            @Override
            public void onColorSelected(int color) {
                // Persist the changes to SharedPreferences
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                // commit() writes synchronously, unlike apply(), so the value is on disk when
                // setAppColor runs.
                preferences.edit().putInt("currentColor", color).commit();

                // Set appointed color for text views and else
                setAppColor(color);
            }
        });
    }

	/*
	 * Initial configuration
	 */

    private void initBasicConfig(Bundle savedInstanceState) {
        // A first launch has no saved state, so an empty bundle is made to carry the title and
        // layout to the base onCreate.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        savedInstanceState.putString("ACTION_BAR_TITLE", getString(R.string.settings));
        savedInstanceState.putInt("CONTENT_VIEW", R.layout.settings);
        // The base class receives the settings title and layout only through this bundle.
        super.onCreate(savedInstanceState);
    }

	/*
	 * Click Listener
	 */

    @Override
    public void onClick(View v) {
        // Every toggle case follows one pattern: read the current check state, commit its
        // negation, then set the view to match. For example, a checked row stores false and
        // becomes unchecked.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        CheckedTextView checkedTextView;
        boolean isChecked;

        switch (v.getId()) {
            case R.id.tvLockPortrait:
                // Change settings checked
                isChecked = ctvLockPortrait.isChecked();
                // The value is committed before the activity is recreated below, so the new
                // instance reads the updated flag.
                prefs.edit().putBoolean("lockToPortrait", !isChecked).commit();
                ctvLockPortrait.setChecked(!isChecked);

                // Set orientation
                setAppOrientation(isChecked);

                // recreate() exists only from Honeycomb on. Older versions relaunch the same
                // intent and finish this instance to get the same effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    super.recreate();
                } else {
                    startActivity(getIntent());
                    finish();
                }

                break;
            case R.id.tvListAnimations:
                // Change settings checked
                isChecked = ctvListAnimations.isChecked();
                prefs.edit().putBoolean("showAnimations", !isChecked).commit();
                ctvListAnimations.setChecked(!isChecked);
                break;
            case R.id.tvSwipe:
                // Change settings checked
                isChecked = ctvSwipe.isChecked();
                prefs.edit().putBoolean("swipeToDelete", !isChecked).commit();
                ctvSwipe.setChecked(!isChecked);
                break;
            // The notification toggles cast the clicked view instead of using the field, which
            // gives the same result because the view id identifies the same check box.
            case R.id.tvShowNotifications:
                // Change settings checked
                checkedTextView = (CheckedTextView) v;
                isChecked = checkedTextView.isChecked();
                prefs.edit().putBoolean("showNotifications", !isChecked).commit();
                checkedTextView.setChecked(!isChecked);
                // Turning notifications off or on immediately disables or enables the sound and
                // vibration rows.
                setSubPreferencesNotifications();
                break;
            case R.id.tvSoundNotifications:
                // Change settings checked
                checkedTextView = (CheckedTextView) v;
                isChecked = checkedTextView.isChecked();
                prefs.edit().putBoolean("soundNotifications", !isChecked).commit();
                checkedTextView.setChecked(!isChecked);
                break;
            case R.id.tvVibrationNotifications:
                // Change settings checked
                checkedTextView = (CheckedTextView) v;
                isChecked = checkedTextView.isChecked();
                prefs.edit().putBoolean("vibrationNotifications", !isChecked).commit();
                checkedTextView.setChecked(!isChecked);
                break;
            case R.id.tvHelpTranslating:
                // The subject names the device's current display language from
                // Locale.getDefault().
                Utils.sendEmailByGmail(this, "developer@mail.example", "I want to help translating " +
                        "NFC Basic for [" + Locale.getDefault().getDisplayLanguage() + "]", "");
                break;
            case R.id.tvColourApp:
                // Shown through the support fragment manager under the "colorpicker" tag.
                colorPickerDialog.show(getSupportFragmentManager(), "colorpicker");
                break;
            case R.id.tvRate:
                AppRater.rateNow(v.getContext());
                break;
            case R.id.tvShare:
                // The Play Store link for this package is shared with the share string as the
                // chooser text.
                Utils.shareApp(this, "http://play.google.com/store/apps/details?id=com.dorvelin.nfc.basic", getString(R.string.share));

                // The rail animations replace the default transition for whatever activity
                // shareApp opened.
                overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                break;
            case R.id.tvAboutDialog:
                AboutDialogFragment aboutDialogFragment = new AboutDialogFragment(this);
                aboutDialogFragment.show(getSupportFragmentManager());
                break;
            case R.id.tvSendComment:
                // The feedback body starts with a fixed version line followed by the device OS
                // details from Utils.
                String details = "Version: 3.0\n" +
                        Utils.getDetailsVersionSO();
                Utils.sendEmailByGmail(this, "developer@mail.example", "NFC Basic Feedback", details);
                break;
            case R.id.tvWebsite:
                Utils.openLinkInBrowser(this, "http://portfolio.example/#!projects/cm8a");
                break;
            case R.id.tvLicenses:
                // The license text comes from the raw licenses resource.
                LicensesDialog licensesDialog = new LicensesDialog(this, R.raw.licenses, false, true);
                licensesDialog.show();
                break;
            case R.id.tvDonationsSettings:
                // Uses the same rail transition as sharing.
                startActivity(new Intent(this, DonationsActivity.class));
                overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
                break;
            default:
                break;
        }
    }
}
