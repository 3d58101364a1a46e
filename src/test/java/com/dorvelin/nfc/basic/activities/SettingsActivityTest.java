/*
 * Tests the settings screen. Each toggle stores its preference key and is restored on the next
 * build, and the sound and vibration toggles follow show notifications. The portrait lock
 * recreates the screen, a picked colour recolours this screen and later ones, and each row or
 * about button starts the intent it names. find collects the views of one type from a tree, and
 * actionBarColour reads the colour the action bar container draws. Preferences last across the
 * activities built within one test, and later builds read them.
 */
package com.dorvelin.nfc.basic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.standards.WriteStandards;
import com.fourmob.colorpicker.ColorPickerSwatch;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.donations.DonationsActivity;
import org.holoeverywhere.drawable.ColorDrawable;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.CheckedTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/**
	 * Depth-first, parent before children. The caller passes in the list, so results collect
	 * across the recursion.
	 */
	private static <T extends View> List<T> find(View v, Class<T> type, List<T> found) {
		if (type.isInstance(v)) found.add(type.cast(v));
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, found);
		}
		return found;
	}

	private static int actionBarColour(android.app.Activity a) {
		// The container is looked up by its framework id name in the "android" package, because it
		// is not an app resource.
		View bar = a.getWindow().getDecorView().findViewById(
				a.getResources().getIdentifier("action_bar_container", "id", "android"));
		// The bar's background field is read by reflection. It is a layer list whose first layer
		// is a ColorDrawable holding the colour.
		LayerDrawable bg = ReflectionHelpers.getField(bar, "mBackground");
		// While a colour change is animating, the background is a TransitionDrawable. Layer 1 of
		// it is the target list, which holds the new colour.
		if (bg instanceof TransitionDrawable) bg = (LayerDrawable) bg.getDrawable(1);
		return ((ColorDrawable) bg.getDrawable(0)).getColor();
	}

	private SettingsActivity settings() {
		NfcHost.nfc(true);
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void togglesStoreAndShowTheirKeysAndSubTogglesFollowShowNotifications() {
		SettingsActivity a = settings();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		int[] ids = { R.id.tvListAnimations, R.id.tvSwipe, R.id.tvSoundNotifications,
				R.id.tvVibrationNotifications, R.id.tvShowNotifications };
		String[] keys = { "showAnimations", "swipeToDelete", "soundNotifications",
				"vibrationNotifications", "showNotifications" };
		for (int i = 0; i < ids.length; i++) {
			CheckedTextView v = (CheckedTextView) a.findViewById(ids[i]);
			// Each toggle starts ticked, so every key defaults to true.
			assertTrue(keys[i], v.isChecked());
			v.performClick();
			assertFalse(keys[i], v.isChecked());
			// The value is read with a default of true, so false proves the click wrote the key.
			assertFalse(keys[i], prefs.getBoolean(keys[i], true));
		}
		// A second screen built after the clicks reads all five stored values back as unticked.
		SettingsActivity b = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		for (int i = 0; i < ids.length; i++) {
			assertFalse(keys[i], ((CheckedTextView) b.findViewById(ids[i])).isChecked());
		}
		// Show notifications is now off, so the sub-toggles are disabled.
		assertFalse(b.findViewById(R.id.tvSoundNotifications).isEnabled());
		// With showAnimations off, the write standards list is not wrapped in the swing-in
		// animation adapter.
		AdapterView<?> list = (AdapterView<?>) Robolectric.buildActivity(WriteStandards.class).setup().get().findViewById(R.id.listWrite);
		assertFalse(list.getAdapter() instanceof SwingBottomInAnimationAdapter);
		View sound = a.findViewById(R.id.tvSoundNotifications);
		View vibration = a.findViewById(R.id.tvVibrationNotifications);
		assertFalse(sound.isEnabled() || vibration.isEnabled());
		// Turning show notifications back on enables both sub-toggles without changing their
		// stored values.
		a.findViewById(R.id.tvShowNotifications).performClick();
		assertTrue(sound.isEnabled() && vibration.isEnabled());
		assertFalse(prefs.getBoolean("soundNotifications", true));
	}

	@Test
	public void lockPortraitIsShownAndSetAfterTheRecreate() {
		NfcHost.nfc(true);
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity first = c.get();
		// Unlocked, the screen follows the sensor in every orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, first.getRequestedOrientation());
		first.findViewById(R.id.tvLockPortrait).performClick();
		// After the idle, the controller holds a new instance, so the click recreated the screen.
		ShadowLooper.idleMainLooper();
		SettingsActivity again = c.get();
		assertNotSame(first, again);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, again.getRequestedOrientation());
		assertTrue(((CheckedTextView) again.findViewById(R.id.tvLockPortrait)).isChecked());
		again.findViewById(R.id.tvLockPortrait).performClick();
		ShadowLooper.idleMainLooper();
		// A second click unlocks it again.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, c.get().getRequestedOrientation());
	}

	@Test
	public void pickedColourIsStoredAndRecoloursThisAndLaterScreens() {
		SettingsActivity a = settings();
		a.findViewById(R.id.tvColourApp).performClick();
		ShadowLooper.idleMainLooper();
		// The swatch to click is the one whose colour matches entry 2 of the colors array.
		int colour = a.getResources().getIntArray(R.array.colors)[2];
		Dialog picker = ShadowDialog.getLatestDialog();
		for (ColorPickerSwatch s : find(picker.getWindow().getDecorView(), ColorPickerSwatch.class, new ArrayList<ColorPickerSwatch>())) {
			// Every swatch is checked, and only the one whose ColorDrawable background matches is
			// clicked.
			if (((android.graphics.drawable.ColorDrawable) s.getBackground()).getColor() == colour) s.performClick();
		}
		// Stored under currentColor. Reading with a default of 0 means a missing value fails the
		// check.
		assertEquals(colour, PreferenceManager.getDefaultSharedPreferences(a).getInt("currentColor", 0));
		assertEquals(colour, actionBarColour(a));
		assertEquals(colour, NFCBasicBaseActivity.getCurrentColor());
		// A screen built later reads the stored colour for its own action bar.
		assertEquals(colour, actionBarColour(Robolectric.buildActivity(WriteStandards.class).setup().get()));
	}

	@Test
	public void rowsStartWhatTheyName() {
		SettingsActivity a = settings();
		a.findViewById(R.id.tvRate).performClick();
		// Rate opens a market URI with this app's package id.
		assertEquals(Uri.parse("market://details?id=com.dorvelin.nfc.basic"), shadowOf(a).getNextStartedActivity().getData());
		a.findViewById(R.id.tvShare).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Share wraps a send intent in a chooser.
		assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
		a.findViewById(R.id.tvHelpTranslating).performClick();
		Intent translate = shadowOf(a).getNextStartedActivity();
		// Translation help targets a mail app's package directly, with a subject that mentions
		// translating.
		assertEquals("com.google.android.gm", translate.getComponent().getPackageName());
		assertTrue(translate.getStringExtra(Intent.EXTRA_SUBJECT).contains("translating"));
		a.findViewById(R.id.tvSendComment).performClick();
		// The feedback text begins with a version line and an OS line.
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("Version: 3.0\nOS: "));
		a.findViewById(R.id.tvWebsite).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		a.findViewById(R.id.tvDonationsSettings).performClick();
		Intent donations = shadowOf(a).getNextStartedActivity();
		assertEquals(DonationsActivity.class.getName(), donations.getComponent().getClassName());
		// Building the donations screen from the started intent checks that the screen starts with
		// it.
		Robolectric.buildActivity(DonationsActivity.class, donations).setup();

		a.findViewById(R.id.tvLicenses).performClick();
		// The licences show in a dialog's WebView, loaded with a data string that is checked for
		// one library name.
		WebView licences = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class, new ArrayList<WebView>()).get(0);
		assertTrue(shadowOf(licences).getLastLoadDataWithBaseURL().data.contains("ActionBarSherlock"));
	}

	@Test
	public void aboutDialogButtonsOpenLinksAndMailChooser() {
		SettingsActivity a = settings();
		a.findViewById(R.id.tvAboutDialog).performClick();
		ShadowLooper.idleMainLooper();
		Dialog about = ShadowDialog.getLatestDialog();
		int[] links = { R.id.bt_about_twitter, R.id.bt_about_linkedin, R.id.bt_about_google_plus, R.id.bt_about_facebook };
		String[] hosts = { "twitter.com", "www.linkedin.com", "gplus.to", "www.facebook.com" };
		// Each social button opens a URI whose host is the matching entry in hosts.
		for (int i = 0; i < links.length; i++) {
			about.findViewById(links[i]).performClick();
			assertEquals(hosts[i], shadowOf(a).getNextStartedActivity().getData().getHost());
		}
		about.findViewById(R.id.bt_about_contact_email).performClick();
		// The contact email goes through a chooser, and the recipient is in the wrapped intent.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("user@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
