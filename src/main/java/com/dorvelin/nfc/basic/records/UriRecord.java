package com.dorvelin.nfc.basic.records;

import android.app.Activity;
import android.net.Uri;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvelin.nfc.basic.utils.NFCBasicUtils;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;

import java.util.Arrays;

/**
 * A URI record: well-known RTD_URI (an identifier code byte, then the rest of the URI) or an
 * absolute URI (TNF_ABSOLUTE_URI, the URI is the type field). The codes are those of
 * NFCBasicUtils.URI_PREFIXES, the table the writers encode with.
 */
public class UriRecord extends ParsedNdefRecord {

	private final Uri mUri;

	private UriRecord(Uri uri) {
		mUri = Preconditions.checkNotNull(uri);
	}

	public Uri getUri() {
		return mUri;
	}

	/** Parses a URI record; any other record throws IllegalArgumentException. */
	public static UriRecord parse(NdefRecord record) {
		if (record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI) {
			return new UriRecord(Uri.parse(new String(record.getType(), Charsets.UTF_8)));
		}
		Preconditions.checkArgument(record.getTnf() == NdefRecord.TNF_WELL_KNOWN);
		Preconditions.checkArgument(Arrays.equals(record.getType(), NdefRecord.RTD_URI));
		byte[] payload = record.getPayload();
		Preconditions.checkArgument(payload != null && payload.length > 0);
		int code = payload[0] & 0xFF;
		Preconditions.checkArgument(code < NFCBasicUtils.URI_PREFIXES.length);
		String rest = new String(payload, 1, payload.length - 1, Charsets.UTF_8);
		return new UriRecord(Uri.parse(NFCBasicUtils.URI_PREFIXES[code] + rest));
	}

	public static boolean isUri(NdefRecord record) {
		try {
			parse(record);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
		return null;
	}
}
