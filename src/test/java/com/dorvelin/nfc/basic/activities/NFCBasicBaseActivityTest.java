package com.dorvelin.nfc.basic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.provider.Settings;
import android.widget.TextView;

import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.profiles.ReaderProfiles;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NFCBasicBaseActivityTest {

	private static AlertDialog dialog(int title) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(d.getContext().getString(title),
				((TextView) d.findViewById(org.holoeverywhere.R.id.alertTitle)).getText().toString());
		return d;
	}

	@Test
	public void nfcOffOffersTheWirelessSettings() {
		NfcHost.nfc(false);
		SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		dialog(R.string.nfc_disabled_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void noNfcDialogOkClosesTheScreen() {
		ReaderProfiles a = Robolectric.buildActivity(ReaderProfiles.class).setup().get();
		dialog(R.string.no_nfc_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}
}
