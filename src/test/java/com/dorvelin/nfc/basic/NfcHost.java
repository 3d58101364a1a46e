package com.dorvelin.nfc.basic;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

import org.robolectric.RuntimeEnvironment;

/** Test host set-up: a device with NFC hardware, switched on unless told otherwise. */
public final class NfcHost {

	private NfcHost() {
	}

	public static NfcAdapter nfc(boolean enabled) {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_NFC, true);
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
		shadowOf(adapter).setEnabled(enabled);
		return adapter;
	}
}
