/*
 * Tests the NFC dialogs shown by the shared base activity. With NFC switched off, the dialog
 * offers wireless settings; with no NFC hardware, OK closes each screen; and rotation rebuilds the
 * retained dialogs on the recreated activity. dialog finds a showing dialog by its title text, and
 * owner walks a dialog's context back to its activity. Neither helper relies on which dialog was
 * shown last.
 */
package com.dorvelin.nfc.basic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.profiles.WriterProfiles;
import com.dorvelin.nfc.basic.standards.CloneTag;
import com.dorvelin.nfc.basic.tasks.WriterTasks;

import java.util.concurrent.TimeUnit;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NFCBasicBaseActivityTest {

	/** The showing dialog with this title (the main screen's welcome dialog may stand above it). */
	private static AlertDialog dialog(int title) {
		// getShownDialogs also holds dialogs that were dismissed, so isShowing skips those. The
		// null check skips dialogs that have no alert title view.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView shown = (TextView) d.findViewById(org.holoeverywhere.R.id.alertTitle);
			if (d.isShowing() && shown != null && shown.getText().toString().equals(d.getContext().getString(title))) {
				return (AlertDialog) d;
			}
		}
		// The error names the title that was looked for.
		throw new AssertionError("No dialog shows " + RuntimeEnvironment.getApplication().getString(title));
	}

	@Test
	public void nfcOffOffersTheWirelessSettings() {
		NfcHost.nfc(false);
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		dialog(R.string.nfc_disabled_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	/** No NFC hardware: the launcher's main screen and each writer screen show the dialog, whose OK closes them. */
	@Test
	public void noNfcDialogOkClosesTheScreen() throws Exception {
		// Frames run only as the clock moves, so idling the looper for a fixed span ends even
		// while an animation keeps going. NfcHost.nfc is never called here, so no NFC feature is
		// set for any screen below.
		ShadowChoreographer.setPaused(true);
		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		ShadowLooper.idleMainLooper(3750, TimeUnit.MILLISECONDS);
		Intent main = shadowOf(splash).getNextStartedActivity();
		// The main screen's intent comes from the splash, and each writer intent carries the
		// extras given here before its screen is built.
		Intent[] screens = { main, writer(Writer.class).putExtra("Writer", 1).putExtra("TEXT", "hola"),
				writer(WriterTasks.class).putExtra("WriterTasks", "3"),
				writer(WriterProfiles.class).putExtra("titleAndDescription", "Casa|Noche"), writer(CloneTag.class) };
		for (Intent screen : screens) {
			// The class is loaded from the intent's component name, so one loop builds every
			// screen type.
			Activity a = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
					.asSubclass(Activity.class), screen).setup().get();
			dialog(R.string.no_nfc_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The looper is idled after the click, before isFinishing is read.
			WriterTest.idle();
			assertTrue(a.isFinishing());
		}
	}

	/** The activity a dialog was built on. */
	public static Activity owner(Dialog d) {
		Context c = d.getContext();
		// Walks down the base contexts of each ContextWrapper until it reaches an Activity, so the
		// dialog must have been built on an activity.
		while (!(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		return (Activity) c;
	}

	/** Rotation rebuilds the retained NFC-disabled and about dialogs on the new screen. */
	@Test
	public void rotationRebuildsDialogsOnTheNewScreen() {
		// The NFC feature is present but switched off, so the settings screen shows the
		// NFC-disabled dialog.
		NfcHost.nfc(false);
		rotatedDialogsShowOnTheNewScreen(R.string.nfc_disabled_title);
	}

	@Test
	public void rotationRebuildsNoNfcDialogOnTheNewScreen() {
		// NfcHost.nfc is not called, so the no-NFC dialog is the one expected.
		rotatedDialogsShowOnTheNewScreen(R.string.no_nfc_title);
	}

	private static void rotatedDialogsShowOnTheNewScreen(int title) {
		ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
		// Opening the about dialog gives a second dialog to carry across the recreate.
		c.get().findViewById(R.id.tvAboutDialog).performClick();
		// recreate swaps the activity the controller holds, so c.get() from here on is the new
		// screen.
		c.recreate();
		dialog(title);
		int showing = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				assertSame(c.get(), owner(d));
				showing++;
			}
		}
		// Exactly two dialogs show, the NFC dialog and the about dialog, and the loop above has
		// checked that both belong to the new screen.
		assertEquals(2, showing);
	}

	private static Intent writer(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}
}
