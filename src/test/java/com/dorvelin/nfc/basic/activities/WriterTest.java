/*
 * Robolectric tests for the Writer activity. Each test builds Writer from an intent whose "Writer"
 * extra picks the content kind, delivers a tag-discovered intent for a MemoryTag, and checks
 * either what lands on the tag or which message appears in the crouton view. The write helper is
 * public and static so other test classes can reuse it. The idle helper advances the main looper
 * by a fixed 50 ms because the choreographer stays paused. The lock test keeps one activity across
 * several taps, so the state its menu sets carries over from one tag to the next.
 */
package com.dorvelin.nfc.basic.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.records.NdefMessageParser;
import com.dorvelin.nfc.basic.records.TextRecord;
import com.dorvelin.nfc.basic.records.UriRecord;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import device.nfc.MemoryTag;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WriterTest {

	/**
	 * Every simulated tap in this class uses this plain tag-discovered action.
	 */
	private static final String TAP = NfcAdapter.ACTION_TAG_DISCOVERED;

	@Before
	public void nfc() {
		NfcHost.nfc(true);
		// With the choreographer paused, frames run only as the looper clock moves, which the
		// tests drive through idle.
		ShadowChoreographer.setPaused(true);
	}

	/** Starts Writer from the intent, taps the tag and returns the first record read back. */
	public static String write(Intent writer, MemoryTag tag) {
		// Paused again here because callers in other test classes do not run this class's @Before.
		ShadowChoreographer.setPaused(true);
		// setup runs the lifecycle up to resume, then newIntent hands the discovery intent to the
		// running activity as a tap on a live screen would. The write must happen during that
		// call, since the tag is read right after it without idling.
		Robolectric.buildActivity(Writer.class, writer).setup().newIntent(tag.intent(TAP));
		// Only the first parsed record's content is returned, so the smart poster tests parse the
		// poster payload themselves.
		return NdefMessageParser.parse(tag.getMessage()).get(0).getContenido();
	}

	/** 50 ms of main looper: paused frames (the hand animation never ends) lift layout barriers. */
	public static void idle() {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
	}

	/**
	 * Collects the text of a view tree depth first: a TextView gives its own text, a ViewGroup the
	 * concatenation of its children's, and any other view an empty string. This lets the crouton
	 * message be read without knowing its layout.
	 */
	private static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		String s = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += text(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/**
	 * The integer under "Writer" selects the content kind, used below as 1 with "TEXT", 4 with SMS
	 * fields, 6 to erase, 8 with coordinates and 9 for a smart poster.
	 */
	private static Intent writer(int mode) {
		return new Intent(RuntimeEnvironment.getApplication(), Writer.class).putExtra("Writer", mode);
	}

	/**
	 * Writes "hola" as text to whatever tag the discovery intent names and returns the crouton's
	 * text, so each failure case reads back its own message.
	 */
	private static String tap(Intent discovery) {
		// Cancels any crouton left by a previous call before this tap shows its own.
		Crouton.cancelAllCroutons();
		Writer w = Robolectric.buildActivity(Writer.class, writer(1).putExtra("TEXT", "hola")).setup()
				.newIntent(discovery).get();
		// Lets posted work run before the crouton view is looked up.
		idle();
		return text(w.findViewById(R.id.crouton));
	}

	@Test
	public void writesSmsMapAndSmartPoster() throws Exception {
		assertEquals("sms:600111222?body=hola", write(writer(4).putExtra("SMS_TEL", "600111222")
				.putExtra("SMS_BODY", "hola"), MemoryTag.ndef(null, 200, true, false)));
		assertEquals("geo:40.4,-3.7?q=Sol", write(writer(8).putExtra("LAT", 40.4).putExtra("LONG", -3.7)
				.putExtra("ADDRESS", "Sol"), MemoryTag.ndef(null, 200, true, false)));
		MemoryTag tag = MemoryTag.ndef(null, 200, true, false);
		write(writer(9).putExtra("TITLE", "Museo").putExtra("URI", "www.museo.es")
				.putExtra("DESCRIPTION", "Horario").putExtra("ACTION", 1), tag);
		// The smart poster's payload is itself an NDEF message. Rebuilding it gives the inner
		// records in order: title, URI, description, and a fourth record whose payload the ACTION
		// extra 1 produced.
		NdefRecord[] poster = new NdefMessage(tag.getMessage().getRecords()[0].getPayload()).getRecords();
		List<?> parts = NdefMessageParser.getRecordsSmartPoster(poster);
		assertEquals("Museo", ((TextRecord) parts.get(0)).getText());
		assertEquals("http://www.museo.es", ((UriRecord) parts.get(1)).getUri().toString());
		assertEquals("Horario", ((TextRecord) parts.get(2)).getText());
		assertArrayEquals(new byte[] { 0x02 }, poster[3].getPayload());
	}

	/** URLs shorter than "www" are written as given, alone or in a smart poster. */
	@Test
	public void shortUrlsWrittenAsGiven() throws Exception {
		assertEquals("ab", write(writer(0).putExtra("URL", "ab"), MemoryTag.ndef(null, 200, true, false)));
		MemoryTag tag = MemoryTag.ndef(null, 200, true, false);
		// An empty URI inside the poster still yields a URI record, read back as the empty string.
		write(writer(9).putExtra("TITLE", "Museo").putExtra("URI", "").putExtra("DESCRIPTION", "Horario"), tag);
		NdefRecord[] poster = new NdefMessage(tag.getMessage().getRecords()[0].getPayload()).getRecords();
		assertEquals("", ((UriRecord) NdefMessageParser.getRecordsSmartPoster(poster).get(1)).getUri().toString());
	}

	@Test
	public void lockMakesNextWriteReadOnlyUntilUnlocked() {
		ActivityController<Writer> c = Robolectric.buildActivity(Writer.class, writer(1).putExtra("TEXT", "hola")).setup();
		// The size is shown on setup from the TEXT extra, before any tag is tapped.
		assertEquals("Content size: 11 bytes", ((TextView) c.get().findViewById(R.id.tvContentSize)).getText().toString());
		idle();
		shadowOf(c.get()).clickMenuItem(R.id.menu_unlock);
		// Confirms the dialog that menu_unlock opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// locked and open are built alike; only the moment of their tap differs, before or after
		// menu_lock.
		MemoryTag locked = MemoryTag.ndef(null, 200, true, true), blank = MemoryTag.formatable(200),
				open = MemoryTag.ndef(null, 200, true, true);
		// Both taps happen while the mode turned on by the confirmed dialog is active, so the
		// written tag and the newly formatted blank one both end up read-only.
		c.newIntent(locked.intent(TAP)).newIntent(blank.intent(TAP));
		shadowOf(c.get()).clickMenuItem(R.id.menu_lock);
		// After menu_lock, this tap writes without making the tag read-only.
		c.newIntent(open.intent(TAP));
		assertTrue(locked.isReadOnly() && blank.isReadOnly() && !open.isReadOnly());
		// blank started without an NDEF message, so reading "hola" back shows it was formatted and
		// written in the same tap.
		assertEquals("hola", NdefMessageParser.parse(blank.getMessage()).get(0).getContenido());
	}

	@Test
	public void writeFailuresToldApart() {
		// This tag becomes read-only after its discovery intent is made. The intent still
		// describes a writable tag, so the write fails only when it is tried, giving the generic
		// message.
		MemoryTag lockedSinceTap = MemoryTag.ndef(null, 200, true, true);
		Intent stale = lockedSinceTap.intent(TAP);
		lockedSinceTap.ndefMakeReadOnly(0);
		// Five bytes of capacity is below the 11 bytes reported for "hola".
		assertEquals("Not enough space on the tag", tap(MemoryTag.ndef(null, 5, true, false).intent(TAP)));
		assertEquals("This tag is read-only", tap(MemoryTag.ndef(null, 200, false, false).intent(TAP)));
		assertEquals("This tag is not compatible", tap(MemoryTag.plain().intent(TAP)));
		assertEquals("Could not write the tag", tap(stale));
	}

	@Test
	public void formatsBlankTagWithMessage() {
		assertEquals("hola", write(writer(1).putExtra("TEXT", "hola"), MemoryTag.formatable(200)));
	}

	@Test
	public void eraseLeavesOneEmptyRecord() {
		MemoryTag tag = MemoryTag.ndef(new NdefMessage(NdefRecord.createUri("http://a.es")), 200, true, false);
		// Erasing writes a single EMPTY record in place of the URI that was there rather than
		// leaving no message.
		assertEquals("EMPTY", write(writer(6), tag));
		assertEquals(1, tag.getMessage().getRecords().length);
	}
}
