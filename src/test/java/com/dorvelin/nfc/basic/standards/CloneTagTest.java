/*
 * Checks CloneTag's two-tap flow: the first discovered tag is read, the second receives that same
 * message, and the activity then finishes.
 */
package com.dorvelin.nfc.basic.standards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.dorvelin.nfc.basic.NfcHost;

import device.nfc.MemoryTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class CloneTagTest {

	@Test
	public void readsFirstTagThenWritesItsMessageToTheNext() {
		NfcHost.nfc(true);
		// Paused so the activity's animations do not run frames on their own.
		ShadowChoreographer.setPaused(true);
		NdefMessage m = new NdefMessage(NdefRecord.createUri("http://a.es"), NdefRecord.createTextRecord("es", "hola"));
		// The source is not writable, so the first tap can only read it.
		MemoryTag source = MemoryTag.ndef(m, 200, false, false);
		MemoryTag target = MemoryTag.ndef(null, 200, true, false);
		ActivityController<CloneTag> c = Robolectric.buildActivity(CloneTag.class).setup();
		c.newIntent(source.intent(NfcAdapter.ACTION_TAG_DISCOVERED));
		// After only the source tap, nothing has been written to the target.
		assertNull(target.getMessage());
		c.newIntent(target.intent(NfcAdapter.ACTION_TAG_DISCOVERED));
		// NdefMessage equality compares the record arrays, so the clone must match record for
		// record.
		assertEquals(m, target.getMessage());
		assertTrue(c.get().isFinishing());
	}
}
