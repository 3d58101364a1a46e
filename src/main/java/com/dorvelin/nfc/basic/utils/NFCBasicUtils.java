package com.dorvelin.nfc.basic.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.provider.MediaStore;

import com.dorvelin.nfc.basic.tasks.Cancion;
import com.google.common.base.Charsets;
import com.google.common.primitives.Bytes;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;

/**
 * NDEF helpers: URI record payloads (identifier code byte + rest of the URI), text and MIME
 * records, one-record messages, smart poster actions, hex UIDs, and the device's songs.
 */
public class NFCBasicUtils {

	/** NFC Forum URI record: the prefix each identifier code (the array index) stands for. */
	public static final String[] URI_PREFIXES = new String[] {
			"", "http://www.", "https://www.", "http://", "https://", "tel:", "mailto:",
			"ftp://anonymous:anonymous@", "ftp://ftp.", "ftps://", "sftp://", "smb://", "nfs://",
			"ftp://", "dav://", "news:", "telnet://", "imap:", "rtsp://", "urn:", "pop:", "sip:",
			"sips:", "tftp:", "btspp://", "btl2cap://", "btgoep://", "tcpobex://", "irdaobex://",
			"file://", "urn:epc:id:", "urn:epc:tag:", "urn:epc:pat:", "urn:epc:raw:", "urn:epc:",
			"urn:nfc:" };

	/** Values of the smart poster action record. */
	public enum RecommendedAction {
		DO_ACTION((byte) 0x00), SAVE_FOR_LATER((byte) 0x01), OPEN_FOR_EDITING((byte) 0x02);

		private final byte action;

		RecommendedAction(byte action) {
			this.action = action;
		}

		public byte getByte() {
			return action;
		}
	}

	/**
	 * URI record payload: the code of the longest matching prefix, then the rest in UTF-8, e.g.
	 * "http://www.a.com" gives 0x01 + "a.com".
	 */
	public static byte[] buildUrlBytes(String url) {
		int code = 0;
		for (int i = 1; i < URI_PREFIXES.length; i++) {
			if (url.startsWith(URI_PREFIXES[i])
					&& URI_PREFIXES[i].length() > URI_PREFIXES[code].length()) {
				code = i;
			}
		}
		return uriBytes(code, url.substring(URI_PREFIXES[code].length()));
	}

	public static byte[] buildTelBytes(String number) {
		return uriBytes(0x05, number);
	}

	/** "sms:number?body=text", without abbreviation; the body is encoded as a URI component. */
	public static byte[] buildSmsBytes(String number, String body) {
		return uriBytes(0x00, "sms:" + number + "?body=" + Uri.encode(body));
	}

	/** "mailto:" (code 0x06) + "address?subject=..&body=..", subject and body encoded. */
	public static byte[] buildMailBytes(String address, String subject, String body) {
		return uriBytes(0x06, address + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));
	}

	/** "geo:lat,long?q=address", without abbreviation; the address is encoded. */
	public static byte[] buildMapBytes(double latitude, double longitude, String address) {
		return uriBytes(0x00, "geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address));
	}

	private static byte[] uriBytes(int code, String rest) {
		return Bytes.concat(new byte[] { (byte) code }, rest.getBytes(Charsets.UTF_8));
	}

	public static NdefMessage createNdefMessageOneRecord(NdefRecord record) {
		return new NdefMessage(new NdefRecord[] { record });
	}

	/** MIME record with the type in US-ASCII and the payload text in UTF-8. */
	public static NdefRecord createMimeRecord(String mimeType, String payload) {
		return new NdefRecord(NdefRecord.TNF_MIME_MEDIA, mimeType.getBytes(Charsets.US_ASCII),
				new byte[0], payload.getBytes(Charsets.UTF_8));
	}

	/**
	 * Text record: status byte (bit 7 set for UTF-16, low bits the language code length), the
	 * default locale's language code, then the text.
	 */
	public static NdefRecord createTextRecord(String text, boolean encodeInUtf8) {
		byte[] langBytes = Locale.getDefault().getLanguage().getBytes(Charsets.US_ASCII);
		Charset encoding = encodeInUtf8 ? Charsets.UTF_8 : Charsets.UTF_16;
		byte status = (byte) ((encodeInUtf8 ? 0 : 0x80) + langBytes.length);
		byte[] data = Bytes.concat(new byte[] { status }, langBytes, text.getBytes(encoding));
		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], data);
	}

	/** Upper-case hex pairs separated by colons, e.g. "04:A1:2B". */
	public static String getHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(':');
			}
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * Songs of the media store (music only), by title.
	 */
	public static ArrayList<Cancion> obtener_music(Context context) {
		ArrayList<Cancion> canciones = new ArrayList<Cancion>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[] { "0" },
				MediaStore.Audio.Media.TITLE);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				canciones.add(new Cancion(cursor.getString(0), cursor.getString(1), cursor
						.getString(2)));
			}
			cursor.close();
		}
		return canciones;
	}
}
