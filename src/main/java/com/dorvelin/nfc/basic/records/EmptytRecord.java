/*
 * Recognises records whose TNF is TNF_EMPTY. getView returns null, so these records have no view.
 */
package com.dorvelin.nfc.basic.records;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class EmptytRecord extends ParsedNdefRecord {

	public static boolean isEmpty(NdefRecord record) {
		return record.getTnf() == NdefRecord.TNF_EMPTY;
	}

	@Override
	public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
		return null;
	}

}
