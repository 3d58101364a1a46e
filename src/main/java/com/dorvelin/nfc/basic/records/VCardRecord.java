package com.dorvelin.nfc.basic.records;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;

/**
 * A contact stored as a MIME record of type text/x-vCard (or text/vcard): the formatted name
 * (FN) and the first phone number (TEL) of the card.
 */
public class VCardRecord extends ParsedNdefRecord {

	private final String mDisplayName;
	private final String mPhone;

	private VCardRecord(String displayName, String phone) {
		mDisplayName = displayName;
		mPhone = phone;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getPhone() {
		return mPhone;
	}

	public static boolean isVCard(NdefRecord record) {
		if (record.getTnf() != NdefRecord.TNF_MIME_MEDIA) {
			return false;
		}
		String mime = new String(record.getType(), Charsets.US_ASCII);
		return mime.equalsIgnoreCase("text/x-vcard") || mime.equalsIgnoreCase("text/vcard");
	}

	/**
	 * Reads "FN:name" and the first "TEL...:number" line, e.g. "TEL;CELL;VOICE: 600123456" gives
	 * "600123456". The payload is decoded with the platform charset the writer encodes it with.
	 */
	public static VCardRecord parse(NdefRecord record) {
		Preconditions.checkArgument(isVCard(record));
		String displayName = null;
		String phone = null;
		for (String line : new String(record.getPayload()).split("\r?\n")) {
			if (line.startsWith("FN:")) {
				displayName = line.substring(3).trim();
			} else if (line.startsWith("TEL") && phone == null) {
				phone = line.substring(line.indexOf(':') + 1).trim();
			}
		}
		return new VCardRecord(displayName, phone);
	}

	@Override
	public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
		return null;
	}
}
