package com.dorvelin.nfc.basic.records;

import static org.junit.Assert.assertEquals;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.google.common.primitives.Bytes;

import java.nio.charset.Charset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NdefMessageParserTest {

	private static final byte[] NONE = new byte[0];

	private static String parse(NdefRecord... records) {
		String s = "";
		for (RecordObject r : NdefMessageParser.parse(new NdefMessage(records))) {
			s += r.getTipo() + "=" + r.getContenido() + (r.getLanguage() == null ? "" : "," + r.getLanguage() + "," + r.getEncode()) + "|";
		}
		return s;
	}

	private static NdefRecord record(short tnf, String type, byte[] payload) {
		return new NdefRecord(tnf, type.getBytes(Charset.forName("US-ASCII")), NONE, payload);
	}

	private static NdefRecord uri(int code, String rest) {
		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, NONE, Bytes.concat(new byte[] { (byte) code }, rest.getBytes()));
	}

	private static NdefRecord text(int status, String lang, String text, String charset) {
		byte[] payload = Bytes.concat(new byte[] { (byte) status }, lang.getBytes(), text.getBytes(Charset.forName(charset)));
		return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, NONE, payload);
	}

	@Test
	public void uriPrefixesAndAbsoluteUri() {
		assertEquals("URI Record=http://www.a.com|URI Record=tel:600|URI Record=urn:nfc:sn|URI Record=geo:1,2|"
				+ "URI Record=http://b.org/p|",
				parse(uri(0x01, "a.com"), uri(0x05, "600"), uri(0x23, "sn"), uri(0x00, "geo:1,2"), uri(0x24, "x"),
						record(NdefRecord.TNF_ABSOLUTE_URI, "http://b.org/p", NONE)));
	}

	@Test
	public void textInUtf8AndUtf16() {
		assertEquals("Text Record=A\u00f1o,es,UTF-8|Text Record=Hi \u2713,en,UTF-16|",
				parse(text(0x02, "es", "A\u00f1o", "UTF-8"), text(0x82, "en", "Hi \u2713", "UTF-16"), text(0x09, "en", "", "UTF-8")));
	}

	@Test
	public void vCardNameAndFirstPhone() {
		assertEquals("vCard Record=Nombre: Ana Ruiz\nNumero: 600123456|vCard Record=Nombre: Bo\nNumero: 911|",
				parse(record(NdefRecord.TNF_MIME_MEDIA, "text/x-vCard",
						"BEGIN:VCARD\r\nN:Ruiz;Ana\r\nFN:Ana Ruiz\r\nTEL;CELL;VOICE: 600123456\r\nTEL;HOME:1\r\nEND:VCARD".getBytes()),
						record(NdefRecord.TNF_MIME_MEDIA, "text/vcard", "BEGIN:VCARD\nTEL:911\nFN:Bo\nEND:VCARD".getBytes())));
	}

	@Test
	public void emptyAndAarListedUnknownDroppedSmartPosterStops() {
		NdefRecord poster = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, NONE,
				new NdefMessage(uri(0x01, "a.com")).toByteArray());
		assertEquals("EMPTY=EMPTY|Android Application Record=Unknown|SmartPoster=null|",
				parse(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null), record(NdefRecord.TNF_UNKNOWN, "", NONE),
						record(NdefRecord.TNF_MIME_MEDIA, "image/jpeg", new byte[] { 1 }),
						record(NdefRecord.TNF_EXTERNAL_TYPE, "a.com:b", NONE),
						NdefRecord.createApplicationRecord("com.example"), poster, uri(0x01, "after.com")));
	}
}
