/*
 * Checks the byte layouts that NFCBasicUtils builds for NDEF payloads: URI records as a one-byte
 * prefix code followed by the UTF-8 rest; tel, SMS, mail and geo payloads with their free text
 * URI-encoded; text records with their status byte and language code; and the bytes of the
 * RecommendedAction values.
 */
package com.dorvelin.nfc.basic.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.nfc.NdefRecord;

import com.dorvelin.nfc.basic.utils.NFCBasicUtils.RecommendedAction;
import com.google.common.primitives.Bytes;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NFCBasicUtilsTest {

	private static byte[] uri(int code, String rest) {
		// For example, uri(0x04, "a.es/x") is the byte 0x04 followed by the six UTF-8 bytes of
		// a.es/x.
		return Bytes.concat(new byte[] { (byte) code }, rest.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void urlTakesTheLongestPrefixCode() {
		assertArrayEquals(uri(0x01, "a.es"), NFCBasicUtils.buildUrlBytes("http://www.a.es"));
		assertArrayEquals(uri(0x04, "a.es/x"), NFCBasicUtils.buildUrlBytes("https://a.es/x"));
		assertArrayEquals(uri(0x08, "a.es"), NFCBasicUtils.buildUrlBytes("ftp://ftp.a.es"));
		assertArrayEquals(uri(0x1E, "1"), NFCBasicUtils.buildUrlBytes("urn:epc:id:1"));
		assertArrayEquals(uri(0x00, "geo:1,2"), NFCBasicUtils.buildUrlBytes("geo:1,2"));
	}

	/** The texts are encoded as URI components, so "&", "#" and "?" in them decode back whole. */
	@Test
	public void telSmsMailAndMapPayloads() {
		String text = "Fish & chips, 8pm #3?";
		String encoded = "Fish%20%26%20chips%2C%208pm%20%233%3F";
		assertEquals(text, Uri.decode(encoded));
		assertArrayEquals(uri(0x05, "600"), NFCBasicUtils.buildTelBytes("600"));
		assertArrayEquals(uri(0x00, "sms:600?body=" + encoded), NFCBasicUtils.buildSmsBytes("600", text));
		// The address follows code 0x06 with no scheme text, and only the subject needs encoding
		// here.
		assertArrayEquals(uri(0x06, "a@b.es?subject=" + encoded + "&body=b"), NFCBasicUtils.buildMailBytes("a@b.es", text, "b"));
		assertArrayEquals(uri(0x00, "geo:1.5,-2.0?q=" + encoded), NFCBasicUtils.buildMapBytes(1.5, -2.0, text));
	}

	@Test
	public void textRecordStatusByteAndPosterActions() {
		// The status byte holds the length of the language code: with "en" it is 2 for UTF-8, and
		// 0x82 when the high bit marks UTF-16.
		byte[] lang = Locale.getDefault().getLanguage().getBytes(StandardCharsets.US_ASCII);
		NdefRecord utf8 = NFCBasicUtils.createTextRecord("hé", true);
		assertArrayEquals(Bytes.concat(new byte[] { (byte) lang.length }, lang, "hé".getBytes(StandardCharsets.UTF_8)), utf8.getPayload());
		assertArrayEquals(NdefRecord.RTD_TEXT, utf8.getType());
		byte[] utf16 = NFCBasicUtils.createTextRecord("hé", false).getPayload();
		// Java's UTF_16 encoder writes a byte-order mark before the big-endian text, and the
		// expected payload includes it.
		assertArrayEquals(Bytes.concat(new byte[] { (byte) (0x80 + lang.length) }, lang, "hé".getBytes(StandardCharsets.UTF_16)), utf16);
		assertArrayEquals(new byte[] { 0, 1, 2 }, new byte[] { RecommendedAction.DO_ACTION.getByte(),
				RecommendedAction.SAVE_FOR_LATER.getByte(), RecommendedAction.OPEN_FOR_EDITING.getByte() });
	}
}
