/*
 * Stand-in for an NFC tag device: an in-memory tag behind the hidden android.nfc.INfcTag service,
 * so the real android.nfc.Tag, Ndef and NdefFormatable code connects to it, reads, writes,
 * formats and locks it. Every tag() is a new discovery (a tap) showing the current content.
 * For the Robolectric host: see tag() about connect().
 */
package device.nfc;

import android.content.Intent;
import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcelable;

public class MemoryTag extends INfcTag.Stub {

	private static final byte[] ID = { 0x04, (byte) 0xA2, 0x3F, 0x1B, 0x6C, 0x52, (byte) 0x80 };

	private final int capacity;
	private final boolean canMakeReadOnly;
	private boolean ndef;
	private boolean formatable;
	private boolean readOnly;
	private NdefMessage message;

	private MemoryTag(boolean ndef, boolean formatable, NdefMessage message, int capacity,
			boolean writable, boolean canMakeReadOnly) {
		this.ndef = ndef;
		this.formatable = formatable;
		this.message = message;
		this.capacity = capacity;
		this.readOnly = !writable;
		this.canMakeReadOnly = canMakeReadOnly;
	}

	/** An NDEF tag (NFC Forum type 2) holding message, or empty when message is null. */
	public static MemoryTag ndef(NdefMessage message, int capacity, boolean writable,
			boolean canMakeReadOnly) {
		return new MemoryTag(true, false, message, capacity, writable, canMakeReadOnly);
	}

	/** A blank tag without NDEF that can be formatted to NDEF (and locked). */
	public static MemoryTag formatable(int capacity) {
		return new MemoryTag(false, true, null, capacity, true, true);
	}

	/** A tag with neither NDEF nor NDEF formatting (NfcA only). */
	public static MemoryTag plain() {
		return new MemoryTag(false, false, null, 0, false, false);
	}

	/** A new discovery of this tag, its Ndef extras taken from the current content. */
	public Tag tag() {
		int[] techs = techs();
		Bundle[] extras = new Bundle[techs.length];
		extras[0] = new Bundle();
		if (ndef) {
			Bundle b = new Bundle();
			b.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
			b.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, capacity);
			b.putInt(Ndef.EXTRA_NDEF_CARDSTATE, readOnly ? Ndef.NDEF_MODE_READ_ONLY : Ndef.NDEF_MODE_READ_WRITE);
			b.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
			extras[1] = b;
		} else if (formatable) {
			extras[1] = new Bundle();
		}
		Tag tag = new Tag(ID, techs, extras, 1, 0, this);
		// Robolectric's ShadowBasicTagTechnology turns connect() into a flag, so the Tag never
		// learns its connected technology and Ndef/NdefFormatable calls would throw "Call
		// connect() first!". The tag comes selected for the one the app connects to, as connect()
		// would leave it.
		if (techs.length > 1) {
			tag.setConnectedTechnology(techs[1]);
		}
		return tag;
	}

	/** The intent the NFC service sends for a discovery of this tag with the given action. */
	public Intent intent(String action) {
		Intent intent = new Intent(action).putExtra(NfcAdapter.EXTRA_TAG, tag()).putExtra(NfcAdapter.EXTRA_ID, ID);
		if (ndef && message != null) {
			intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] { message });
		}
		return intent;
	}

	public NdefMessage getMessage() {
		return message;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public byte[] getId() {
		return ID.clone();
	}

	public String[] getTechList() {
		return tag().getTechList();
	}

	private int[] techs() {
		if (ndef) {
			return new int[] { TagTechnology.NFC_A, TagTechnology.NDEF };
		}
		if (formatable) {
			return new int[] { TagTechnology.NFC_A, TagTechnology.NDEF_FORMATABLE };
		}
		return new int[] { TagTechnology.NFC_A };
	}

	// INfcTag: what Tag, Ndef and NdefFormatable ask the NFC service.

	@Override
	public int connect(int handle, int tech) {
		for (int t : techs()) {
			if (t == tech) {
				return ErrorCodes.SUCCESS;
			}
		}
		return ErrorCodes.ERROR_NOT_SUPPORTED;
	}

	@Override
	public int reconnect(int handle) {
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int[] getTechList(int handle) {
		return techs();
	}

	@Override
	public boolean isNdef(int handle) {
		return ndef;
	}

	@Override
	public boolean isPresent(int handle) {
		return true;
	}

	/** The stand-in answers no raw commands: transceive fails with an IOException. */
	@Override
	public TransceiveResult transceive(int handle, byte[] data, boolean raw) {
		return null;
	}

	@Override
	public NdefMessage ndefRead(int handle) {
		return message;
	}

	@Override
	public int ndefWrite(int handle, NdefMessage msg) {
		if (!ndef || readOnly || msg.toByteArray().length > capacity) {
			return ErrorCodes.ERROR_IO;
		}
		message = msg;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int ndefMakeReadOnly(int handle) {
		if (!ndef) {
			return ErrorCodes.ERROR_IO;
		}
		if (!canMakeReadOnly) {
			return ErrorCodes.ERROR_INVALID_PARAM;
		}
		readOnly = true;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public boolean ndefIsWritable(int handle) {
		return !readOnly;
	}

	@Override
	public int formatNdef(int handle, byte[] key) {
		if (!formatable) {
			return ErrorCodes.ERROR_IO;
		}
		formatable = false;
		ndef = true;
		return ErrorCodes.SUCCESS;
	}

	@Override
	public Tag rediscover(int handle) {
		return tag();
	}

	@Override
	public int setTimeout(int tech, int timeout) {
		return ErrorCodes.SUCCESS;
	}

	@Override
	public int getTimeout(int tech) {
		return 0;
	}

	@Override
	public void resetTimeouts() {
		// No timeouts are kept.
	}

	@Override
	public boolean canMakeReadOnly(int ndefType) {
		return canMakeReadOnly;
	}

	@Override
	public int getMaxTransceiveLength(int tech) {
		return 0;
	}

	@Override
	public boolean getExtendedLengthApdusSupported() {
		return false;
	}

	@Override
	public boolean isTagUpToDate(long cookie) {
		return true;
	}
}
