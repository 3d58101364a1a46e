/*
 * Tests tag reading on the main screen. main switches NFC on and builds the screen. read expands
 * the sliding panel, delivers a tag intent through newIntent and builds the Reader that the screen
 * starts. text flattens the shown views into one string for comparison. A tag is acted on only
 * while the panel is up: an NDEF tag opens Reader and a tag without NDEF shows a crouton. With the
 * panel down, the panel only shakes and nothing starts.
 */
package com.dorvelin.nfc.basic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.utils.NFCBasicUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import device.nfc.MemoryTag;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class ReadTagTest {

	/**
	 * Every tag intent uses this action, which the screen's foreground dispatch filter must hold.
	 */
	private static final String TECH = NfcAdapter.ACTION_TECH_DISCOVERED;

	private static ActivityController<NFCBasicMainActivity> main() {
		// The panel's tag icon fades in and out forever: frames run only as the clock moves.
		ShadowChoreographer.setPaused(true);
		NfcHost.nfc(true);
		return Robolectric.buildActivity(NFCBasicMainActivity.class).setup();
	}

	/** Panel up, tap the tag, build the Reader it starts. */
	private static Reader read(MemoryTag tag) {
		ActivityController<NFCBasicMainActivity> c = main();
		ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(c.get()));
		// Once the screen is resumed, foreground dispatch must be enabled for this very activity.
		assertSame(c.get(), nfc.getEnabledActivity());
		assertTrue(nfc.getFilters()[0].hasAction(TECH));
		((SlidingUpPanelLayout) c.get().findViewById(R.id.sliding_layout)).expandPane();
		// newIntent hands the tag to the resumed screen as a new intent.
		c.newIntent(tag.intent(TECH));
		Intent next = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(Reader.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Reader.class, next).setup().get();
	}

	private static String text(View v) {
		if (v instanceof TextView) {
			// Each TextView adds its text, then "(hidden)" if it is not visible, then a bar. A
			// smart poster record, for example, gives "SmartPoster|(hidden)|".
			return ((TextView) v).getText() + (v.getVisibility() == View.VISIBLE ? "" : "(hidden)") + "|";
		}
		String s = "";
		// ViewGroups are walked depth-first in child order. Views that are neither a TextView nor
		// a ViewGroup add nothing.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += text(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	@Test
	public void readsUriTextAndVCardTag() {
		NdefMessage msg = new NdefMessage(NdefRecord.createUri("http://www.example.com"),
				NFCBasicUtils.createTextRecord("Hola", true),
				NFCBasicUtils.createMimeRecord("text/x-vCard", "BEGIN:VCARD\nFN:Ana Ruiz\nTEL;CELL:600123456\nEND:VCARD"));
		// A maximum of 137 bytes, writable, and able to be made read-only; these values come back
		// in the size and Access rows.
		Reader r = read(MemoryTag.ndef(msg, 137, true, true));
		// Content size is the length of the serialised message, so it follows whatever records are
		// built above.
		assertEquals("URI Record|http://www.example.com|Text Record|Language: en\nEncoding: UTF-8\nContent: Hola|"
				+ "vCard Record|Nombre: Ana Ruiz\nNumero: 600123456|Content size:|" + msg.toByteArray().length + " bytes|"
				+ "Maximum size:|137 bytes|Access:|Read and write\nCan be made read-only|Tag type:|org.nfcforum.ndef.type2|"
				+ "UID:|04:A2:3F:1B:6C:52:80|Technologies:|android.nfc.tech.NfcA\nandroid.nfc.tech.Ndef\n|",
				text(r.findViewById(R.id.ll_types_contents)));
	}

	@Test
	public void listsEmptyAarAndSmartPoster() {
		NdefMessage poster = new NdefMessage(NdefRecord.createUri("http://a.com"));
		NdefMessage msg = new NdefMessage(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null),
				NdefRecord.createApplicationRecord("com.example.app"),
				new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER, new byte[0], poster.toByteArray()));
		// The tag is neither writable nor able to be made read-only, so Access reads "Read only".
		Reader r = read(MemoryTag.ndef(msg, 137, false, false));
		assertTrue(text(r.findViewById(R.id.ll_types_contents)).startsWith(
				"EMPTY|EMPTY|Android Application Record|Unknown|SmartPoster|(hidden)|Content size:|"));
		assertEquals("Read only|", text(r.findViewById(R.id.tv_data_access_date)));
	}

	@Test
	public void tagWithoutNdefShowsCrouton() {
		ActivityController<NFCBasicMainActivity> c = main();
		((SlidingUpPanelLayout) c.get().findViewById(R.id.sliding_layout)).expandPane();
		c.newIntent(MemoryTag.plain().intent(TECH));
		// The clock moves 100 ms before the crouton view is looked up.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// A tag without NDEF starts no Reader.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		assertEquals(c.get().getString(R.string.tag_new_empty_or_not_supported) + "|",
				text(c.get().findViewById(R.id.crouton)));
	}

	@Test
	public void panelDownOnlyShakesPanel() {
		ActivityController<NFCBasicMainActivity> c = main();
		SlidingUpPanelLayout panel = (SlidingUpPanelLayout) c.get().findViewById(R.id.sliding_layout);
		panel.expandPane();
		// Expanding and then collapsing leaves the panel down before the tag arrives.
		panel.collapsePane();
		c.newIntent(MemoryTag.ndef(new NdefMessage(NdefRecord.createUri("http://a.com")), 137, true, true).intent(TECH));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		// The shake is an animation set on the bottom bar, and no activity is started.
		assertNotNull(c.get().findViewById(R.id.sliding_bottom).getAnimation());
	}
}
