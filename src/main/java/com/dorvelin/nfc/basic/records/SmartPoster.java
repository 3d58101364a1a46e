package com.dorvelin.nfc.basic.records;

import android.app.Activity;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

/**
 * Matches Smart Poster records: well-known RTD_SMART_POSTER whose payload is itself an NDEF
 * message (title, URI, description and action records).
 */
public class SmartPoster extends ParsedNdefRecord {

	public static boolean isPoster(NdefRecord record) {
		if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN
				|| !Arrays.equals(record.getType(), NdefRecord.RTD_SMART_POSTER)) {
			return false;
		}
		try {
			new NdefMessage(record.getPayload());
			return true;
		} catch (FormatException e) {
			return false;
		}
	}

	@Override
	public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
		return null;
	}
}
