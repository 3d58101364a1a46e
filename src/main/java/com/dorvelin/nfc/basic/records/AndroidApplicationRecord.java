/*
 * Recognises an Android Application Record: a record with external-type TNF whose type bytes equal
 * "android.com:pkg". No view is built for it.
 */
package com.dorvelin.nfc.basic.records;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

public class AndroidApplicationRecord extends ParsedNdefRecord {

	private static final byte[] RTD_ANDROID_APP = "android.com:pkg".getBytes();

	public static boolean isAAR(NdefRecord record) {
		// Both the TNF and the exact type bytes must match; a matching type under another TNF is
		// rejected.
		return record.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE && Arrays.equals(record.getType(), RTD_ANDROID_APP);
	}

	@Override
	public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
		return null;
	}

}
