package com.dorvelin.nfc.basic.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;

/**
 * Base of the reading screen: while it is resumed it claims tag discovery, so a tapped tag comes
 * back to this running instance's onNewIntent as ACTION_TECH_DISCOVERED.
 */
public class NFCBasicReaderBaseActivity extends NFCBasicBaseActivity {
	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String mTechLists[][];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// SINGLE_TOP delivers the tag intent to this instance instead of starting a new one.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		mFilters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };
		// One technology per array: a tag exposing any of them is delivered here.
		mTechLists = new String[][] {
				new String[] { NfcF.class.getName() },
				new String[] { MifareClassic.class.getName() },
				new String[] { IsoDep.class.getName() },
				new String[] { MifareUltralight.class.getName() },
				new String[] { NfcB.class.getName() },
				new String[] { NfcV.class.getName() },
				new String[] { NdefFormatable.class.getName() },
				new String[] { Ndef.class.getName() },
				new String[] { NfcA.class.getName() } };
	}

	@Override
	public void onResume() {
		super.onResume();
		// Without NFC hardware there is no adapter: the base activity shows the no-NFC dialog.
		if (mAdapter != null) {
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null) {
			mAdapter.disableForegroundDispatch(this);
		}
	}
}
