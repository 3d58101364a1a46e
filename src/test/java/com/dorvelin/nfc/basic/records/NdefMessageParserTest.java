/*
 * Unit tests for NdefMessageParser.parse. Each test builds raw NDEF records by hand and compares
 * one string listing every parsed record as "type=content", plus language and encoding when
 * present, so dropped records show up by their absence.
 */
package com.dorvelin.nfc.basic.records;

import static android.nfc.NdefRecord.TNF_MIME_MEDIA;
import static android.nfc.NdefRecord.TNF_WELL_KNOWN;
import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.google.common.base.Charsets;
import com.google.common.primitives.Bytes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdefMessageParserTest {

	/**
	 * Renders each parsed record as tipo=contenido, adds ",language,encoding" only when a language
	 * is set, and ends each entry with "|".
	 */
	private static String parse(NdefRecord... records) {
		String s = "";
		for (RecordObject r : NdefMessageParser.parse(new NdefMessage(records))) {
			s += r.getTipo() + "=" + r.getContenido() + (r.getLanguage() == null ? "" : "," + r.getLanguage() + "," + r.getEncode()) + "|";
		}
		return s;
	}

	/**
	 * Builds a record with an empty id whose payload is the given pieces joined in order.
	 */
	private static NdefRecord record(short tnf, String type, byte[]... payload) {
		return new NdefRecord(tnf, type.getBytes(Charsets.US_ASCII), new byte[0], Bytes.concat(payload));
	}

	/**
	 * Puts one leading byte before an ASCII string, the first payload byte that URI and text
	 * records carry.
	 */
	private static byte[] b(int code, String s) {
		return Bytes.concat(new byte[] { (byte) code }, s.getBytes(Charsets.US_ASCII));
	}

	@Test
	public void uriPrefixesAndAbsoluteUri() {
		// 0x00 leaves the URI as stored. The record with code 0x24 has no entry in the expected
		// list, and the absolute-URI record's content is its type field.
		assertEquals("URI Record=http://www.a.com|URI Record=tel:600|URI Record=urn:nfc:sn|URI Record=geo:1,2|"
				+ "URI Record=http://b.org/p|",
				parse(record(TNF_WELL_KNOWN, "U", b(0x01, "a.com")), record(TNF_WELL_KNOWN, "U", b(0x05, "600")),
						record(TNF_WELL_KNOWN, "U", b(0x23, "sn")), record(TNF_WELL_KNOWN, "U", b(0x00, "geo:1,2")),
						record(TNF_WELL_KNOWN, "U", b(0x24, "x")), record(NdefRecord.TNF_ABSOLUTE_URI, "http://b.org/p")));
	}

	@Test
	public void textInUtf8AndUtf16() {
		// Status byte 0x82 sets the UTF-16 bit over a language length of two. The third record
		// claims a 9-byte language while only two bytes follow, and it is left out.
		assertEquals("Text Record=A\u00f1o,es,UTF-8|Text Record=Hi \u2713,en,UTF-16|",
				parse(record(TNF_WELL_KNOWN, "T", b(0x02, "es"), "A\u00f1o".getBytes(Charsets.UTF_8)),
						record(TNF_WELL_KNOWN, "T", b(0x82, "en"), "Hi \u2713".getBytes(Charsets.UTF_16)),
						record(TNF_WELL_KNOWN, "T", b(0x09, "en"))));
	}

	@Test
	public void vCardNameAndFirstPhone() {
		// The name comes from FN and the number from the first TEL line, trimmed, whether lines
		// end in CRLF or LF and in either order; both MIME type spellings are read.
		assertEquals("vCard Record=Nombre: Ana Ruiz\nNumero: 600123456|vCard Record=Nombre: Bo\nNumero: 911|",
				parse(record(TNF_MIME_MEDIA, "text/x-vCard",
						"BEGIN:VCARD\r\nN:Ruiz;Ana\r\nFN:Ana Ruiz\r\nTEL;CELL;VOICE: 600123456\r\nTEL;HOME:1\r\nEND:VCARD".getBytes()),
						record(TNF_MIME_MEDIA, "text/vcard", "BEGIN:VCARD\nTEL:911\nFN:Bo\nEND:VCARD".getBytes())));
	}

	@Test
	public void emptyAndAarListedUnknownDroppedSmartPosterStops() {
		NdefRecord poster = record(TNF_WELL_KNOWN, "Sp", new NdefMessage(record(TNF_WELL_KNOWN, "U", b(0x01, "a.com"))).toByteArray());
		// The TNF_UNKNOWN, image/jpeg and external-type records produce nothing. Parsing ends at
		// the smart poster, so the URI record after it is not listed.
		assertEquals("EMPTY=EMPTY|Android Application Record=Unknown|SmartPoster=null|",
				parse(record(NdefRecord.TNF_EMPTY, ""), record(NdefRecord.TNF_UNKNOWN, ""),
						record(TNF_MIME_MEDIA, "image/jpeg", new byte[] { 1 }), record(NdefRecord.TNF_EXTERNAL_TYPE, "a.com:b"),
						NdefRecord.createApplicationRecord("com.example"), poster, record(TNF_WELL_KNOWN, "U", b(0x01, "after.com"))));
	}
}
