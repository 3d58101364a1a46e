package com.dorvelin.nfc.basic;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.robolectric.RuntimeEnvironment;

/**
 * Test host set-up: a device with NFC hardware, switched on unless told otherwise, and no crouton
 * left queued by an earlier test (the library keeps one queue per process).
 */
public final class NfcHost {

	private NfcHost() {
	}

	public static NfcAdapter nfc(boolean enabled) {
		Crouton.cancelAllCroutons();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_NFC, true);
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
		shadowOf(adapter).setEnabled(enabled);
		return adapter;
	}
}
