/*
 * Robolectric tests for the standard write forms: URL, text, vCard, phone, mail and app. Each form
 * is first submitted empty, where done must start nothing and every field shows the empty-field
 * error. It is then filled in, and the Writer intent that done starts is passed to
 * WriterTest.write to check what a tag receives. HostProvider registers contacts data with one
 * contact, so the pick buttons return known values.
 */
package com.dorvelin.nfc.basic.standards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvelin.nfc.basic.HostProvider;
import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.WriterTest;
import com.dorvelin.nfc.basic.records.NdefMessageParser;

import device.nfc.MemoryTag;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WriteFormsTest {

	private static final String E = "The field must not be empty";
	/**
	 * Same id 7 as the contact row registered in nfc.
	 */
	private static final Uri CONTACT = Uri.parse("content://com.android.contacts/contacts/7");

	@Before
	public void nfc() {
		NfcHost.nfc(true);
		// Registers one contact, Ana with id 7, and one phone number row, which picks of CONTACT
		// resolve to.
		HostProvider.register("com.android.contacts").row("contacts", Contacts._ID, "7",
				Contacts.DISPLAY_NAME, "Ana", Contacts.HAS_PHONE_NUMBER, "1").row("data", Phone.NUMBER, "600111222");
	}

	/** The fields' errors, then types the texts in. */
	private static String field(Activity a, Object... idsAndTexts) {
		// Errors are read before any text is typed, so they show what the earlier empty submit
		// left; for n fields the result is n copies of E.
		String errors = "";
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			errors += ((EditText) a.findViewById((Integer) idsAndTexts[i])).getError();
		}
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) a.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
		return errors;
	}

	/**
	 * Returns null when the form refused to submit.
	 */
	private static Intent done(Activity a) {
		a.findViewById(R.id.actionbar_done).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String size(Activity a) {
		return ((TextView) a.findViewById(R.id.tvSize)).getText().toString();
	}

	private static String write(Intent writer) {
		// 500 bytes leaves room for every form's content.
		return WriterTest.write(writer, MemoryTag.ndef(null, 500, true, false));
	}

	/**
	 * Clicks the pick button, then answers the picker it started with RESULT_OK and the chosen URI
	 * as data.
	 */
	private static void pick(Activity a, int button, Uri picked) {
		a.findViewById(button).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
	}

	@Test
	public void url() {
		WriteUrl a = Robolectric.setupActivity(WriteUrl.class);
		assertNull(done(a));
		assertEquals(E, field(a, R.id.et_url, "www.example.com"));
		assertEquals("http://www.example.com", write(done(a)));
		HostProvider.register("browser").row("bookmarks", "title", "Docs", "url", "https://docs.example.org/a");
		// Runs AsyncTask work on the calling thread, so the history dialog is ready once the
		// looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		a.findViewById(R.id.bt_history).performClick();
		WriterTest.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// Choosing the first bookmark starts Writer directly with its URL.
		assertEquals("https://docs.example.org/a", write(shadowOf(a).getNextStartedActivity()));
	}

	/** On an English (US) device the record's language is "en". */
	@Test
	@Config(qualifiers = "en-rUS")
	public void text() {
		WriteText a = Robolectric.setupActivity(WriteText.class);
		assertNull(done(a));
		assertEquals(E, field(a, R.id.et_texto, "hola"));
		// Counted from the typed text, the same 11 bytes that Writer shows for "hola".
		assertEquals("Content size: 11 bytes", size(a));
		MemoryTag tag = MemoryTag.ndef(null, 500, true, false);
		assertEquals("hola", WriterTest.write(done(a), tag));
		assertEquals("en", NdefMessageParser.parse(tag.getMessage()).get(0).getLanguage());
	}

	@Test
	public void vcard() {
		WriteVCard a = Robolectric.setupActivity(WriteVCard.class);
		assertNull(done(a));
		assertEquals(E + E, field(a, R.id.et_nombre, "Eva", R.id.et_numero, "600333444"));
		assertEquals("Content size: 81 bytes", size(a));
		assertEquals("Nombre: Eva\nNumero: 600333444", write(done(a)));
		pick(a, R.id.bt_pick, CONTACT);
		// The picked contact's name and number replace the typed ones, and the writer starts
		// straight from the pick without done.
		assertEquals("Nombre: Ana\nNumero: 600111222", write(shadowOf(a).getNextStartedActivity()));
	}

	@Test
	public void tel() {
		WriteTel a = Robolectric.setupActivity(WriteTel.class);
		assertNull(done(a));
		assertEquals(E, field(a, R.id.et_tel, "600333444"));
		assertEquals("Content size: 14 bytes", size(a));
		assertEquals("tel:600333444", write(done(a)));
		pick(a, R.id.bt_pick, CONTACT);
		// For phone, the pick only fills the field, so done is still needed.
		assertEquals("tel:600111222", write(done(a)));
	}

	@Test
	public void mail() {
		WriteMail a = Robolectric.setupActivity(WriteMail.class);
		assertNull(done(a));
		assertEquals(E + E + E, field(a, R.id.et_mail, "ines.duarte@postbox.example", R.id.et_subject, "Dinner on Friday",
				R.id.et_body, "Bring fish & chips, 8pm #3"));
		assertEquals("Content size: 89 bytes", size(a));
		String mail = write(done(a));
		assertTrue(mail.startsWith("mailto:ines.duarte@postbox.example?"));
		// Read as a mail app reads it: the query split at "&", then each value decoded.
		Uri query = Uri.parse("http://h/?" + mail.substring(mail.indexOf('?') + 1));
		assertEquals("Dinner on Friday", query.getQueryParameter("subject"));
		// The "&" and "#" in the body come back intact only if they were percent-encoded when
		// written.
		assertEquals("Bring fish & chips, 8pm #3", query.getQueryParameter("body"));
	}

	@Test
	public void app() {
		// A launcher entry known only to the package manager's intent query; the picker lists it
		// by its label.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "org.example.maps";
		info.activityInfo.name = "org.example.maps.Main";
		info.nonLocalizedLabel = "Maps";
		WriteApp a = Robolectric.setupActivity(WriteApp.class);
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
		// The app picker dialog lists launcher entries, and item 0 is the one added above.
		a.findViewById(R.id.bt_app).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		Intent writer = shadowOf(a).getNextStartedActivity();
		MemoryTag tag = MemoryTag.ndef(null, 500, true, false);
		// The first record is a Play store link to this app itself, and the chosen package goes in
		// the second record.
		assertEquals("http://play.google.com/store/apps/details?id=com.dorvelin.nfc.basic", WriterTest.write(writer, tag));
		assertEquals("org.example.maps", new String(tag.getMessage().getRecords()[1].getPayload()));
	}
}
