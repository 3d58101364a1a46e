package com.dorvelin.nfc.basic.records;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.base.Preconditions;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Represents a record written in the text format (RTD_TEXT).
 * 
 */
public class TextRecord extends ParsedNdefRecord {

	private final String mText;
	private final String mLanguageCode;

	private TextRecord(String languageCode, String text) {
		mLanguageCode = Preconditions.checkNotNull(languageCode);
		mText = Preconditions.checkNotNull(text);
	}

	/** Returns the text contents of this record (no formatting, just readable text) */
	public String getText() {
		return mText;
	}

	/** Returns the ISO/IANA language code associated with this text element */
	public String getLanguageCode() {
		return mLanguageCode;
	}

	/** Parses a text record from given message. */
	public static TextRecord parse(NdefRecord record) {

		// Any failed check throws IllegalArgumentException, which isText relies on.
		Preconditions.checkArgument(record.getTnf() == NdefRecord.TNF_WELL_KNOWN);
		Preconditions.checkArgument(Arrays.equals(record.getType(), NdefRecord.RTD_TEXT));

		try {
			byte[] payload = record.getPayload();
			Preconditions.checkArgument(payload != null && payload.length > 0);

			/*
			 * payload[0] contains the status byte.
			 * 
			 * bit7 is the Text Encoding Field.
			 * 
			 * if (Bit_7 == 0): The text is encoded in UTF-8 if (Bit_7 == 1): The text is encoded
			 * in UTF16
			 * 
			 * Bits 5 to 0 are the length of the IANA language code.
			 */

			/* Get the encoding UTF-8 or UTF-16 */
			String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";

			// 0077 is octal for 0x3F; e.g. a status byte 0x02 with payload "\x02enHi" gives "en"
			// and "Hi".
			int languageCodeLength = payload[0] & 0077;
			// Keeps the language code inside the payload; the text may then be empty.
			Preconditions.checkArgument(languageCodeLength < payload.length);

			/* Get the Language Code, e.g. "en_US" or "es" or "en_UK" */
			String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");

			/* Get the Text */
			String text = new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);

			return new TextRecord(languageCode, text);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Classifies by trying a full parse, so malformed text records count as non-text.
	 */
	public static boolean isText(NdefRecord record) {
		try {
			parse(record);
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public static String getLanguage(NdefRecord record) {
		try {
			byte[] payload = record.getPayload();
			Preconditions.checkArgument(payload != null && payload.length > 0);

			int languageCodeLength = payload[0] & 0077;
			Preconditions.checkArgument(languageCodeLength < payload.length);

			/* Get the Language Code, e.g. "en_US" or "es" or "en_UK" */
			String languageCode = new String(payload, 1, languageCodeLength, "US-ASCII");
			return languageCode;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Reads only the status byte and does not check TNF or type.
	 */
	public static String getEncode(NdefRecord record) {
		byte[] payload = record.getPayload();
		Preconditions.checkArgument(payload != null && payload.length > 0);

		/* Get the encoding UTF-8 or UTF-16 */
		String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";

		return textEncoding;
	}


	@Override
	public View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset) {
		return null;
	}
}
