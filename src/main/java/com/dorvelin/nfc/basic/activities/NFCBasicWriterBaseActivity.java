/*
 * Writes NDEF data to NFC tags. While the activity is in the foreground it claims tag discovery.
 * It can build messages for URLs, text, vCards, phone numbers, SMS, mail, apps, maps and smart
 * posters. It then writes, erases or copies a message onto the tag carried by a discovery intent.
 * Subclasses build a message with one of the create methods and pass it, with the tag intent, to
 * write, delete_tag or clonar. Each outcome is reported through setResult and a crouton, and
 * showCrouton also schedules finish three seconds later. The options menu and LOCK dialog set
 * isLocked, which decides whether write also makes the tag read-only.
 */
package com.dorvelin.nfc.basic.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.utils.NFCBasicUtils;
import com.dorvelin.nfc.basic.utils.Utils;
import com.google.common.base.Charsets;
import com.google.common.primitives.Bytes;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Locale;

import org.holoeverywhere.widget.TextView;

public class NFCBasicWriterBaseActivity extends NFCBasicBaseActivity {
	/**
	 * Dialog id passed to showDialog and matched again in onCreateDialog.
	 */
	private static final int LOCK = 0;
	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String mTechLists[][];
	private Handler croutonHandler;
	private Runnable croutonRunnable;
	ImageView loading;
	protected ImageView phoneHand;
	TextView tvContentSize;
	/**
	 * Set true only by the OK button of the LOCK dialog. It is cleared by the lock menu item or by
	 * Cancel, and read by the two-argument write.
	 */
	private boolean isLocked = false;
	/**
	 * Kept from onCreateOptionsMenu so the item handler and the dialog buttons can swap which of
	 * the lock and unlock items is visible. It stays null when showLock is false.
	 */
	protected Menu menu;
	/**
	 * When false, no writer menu is inflated, so locking cannot be switched on and isLocked stays
	 * false.
	 */
	protected boolean showLock = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//... nfc stuff

		mAdapter = NfcAdapter.getDefaultAdapter(this);
		// SINGLE_TOP makes tag intents return to this running instance instead of stacking a new
		// copy of the activity.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
		mFilters = new IntentFilter[] { ndef, };
		// Each inner array holds one technology. Foreground dispatch accepts a tag that has every
		// technology of any one array, so a tag exposing any single listed technology is delivered
		// here.
		mTechLists = new String[][] {
				new String[] { NfcF.class.getName() },
				new String[] { MifareClassic.class.getName() },
				new String[] { IsoDep.class.getName() },
				new String[] { MifareUltralight.class.getName() },
				new String[] { NfcB.class.getName() },
				new String[] { NfcV.class.getName() },
				new String[] { NdefFormatable.class.getName() },
				new String[] { Ndef.class.getName() },
				new String[] { NfcA.class.getName() } };
		// Created on the UI thread during onCreate, so the delayed finish runs on the main looper.
		croutonHandler = new Handler() {
		};
		croutonRunnable = new Runnable() {
			@Override
			public void run() {
				finish();
			}
		};
		loading = (ImageView) findViewById(R.id.ivTag);
		phoneHand = (ImageView) findViewById(R.id.ivPhoneHand);
		tvContentSize = (TextView) findViewById(R.id.tvContentSize);
		// The two animations start each other from their end callbacks, so the hand image keeps
		// alternating between them while the activity lives.
		final Animation animacion = AnimationUtils.loadAnimation(this,
				R.anim.splash2);
		final Animation animacion2 = AnimationUtils.loadAnimation(this,
				R.anim.splash);
		// Layouts without the hand image skip the animation entirely.
		if (phoneHand != null){
			phoneHand.startAnimation(animacion2);
			animacion.setAnimationListener(new Animation.AnimationListener() {
	
				@Override
				public void onAnimationStart(Animation animation) {
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					phoneHand.startAnimation(animacion2);
				}
			});
	
			animacion2.setAnimationListener(new Animation.AnimationListener() {
	
				@Override
				public void onAnimationStart(Animation animation) {
				}
	
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
	
				@Override
				public void onAnimationEnd(Animation animation) {
					phoneHand.startAnimation(animacion);
				}
			});
		}
	}

	/**
	 * Appends the serialized size to the text already in the view, e.g. a 25-byte message adds "
	 * 25 bytes". A second call appends again, and a null message hides the label instead.
	 */
	protected void setContentSize(NdefMessage message) {
		if (tvContentSize != null) {
			if (message != null) {
				tvContentSize.append(" "
						+ String.valueOf(message.toByteArray().length)
						+ " bytes");
			} else {
				tvContentSize.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Foreground dispatch may only be active while the activity is resumed, which is why it is
		// paired with the disable call in onPause. Without NFC hardware there is no adapter.
		if (mAdapter != null)
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
					mTechLists);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mAdapter != null)
			mAdapter.disableForegroundDispatch(this);
	}

	NdefMessage createUrlNdefMessage(String url) {

		byte[] url_to_write = NFCBasicUtils
				.buildUrlBytes(url.regionMatches(true, 0, "www", 0, 3) ? "http://"
						+ url : url);

		NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_URI, new byte[0], url_to_write);

		return NFCBasicUtils.createNdefMessageOneRecord(record);
	}

	/**
	 * Lays out a Text record payload as one status byte, then the language code bytes, then the
	 * UTF-8 text. The status byte holds only the code length, e.g. 2 for a two-letter code, so its
	 * high bit stays clear, which marks the text as UTF-8. The language is the default locale's
	 * language.
	 */
	NdefMessage createTextNdefMessage(String text) {

		Locale locale = Locale.getDefault();
		byte[] langBytes = locale.getLanguage().getBytes(Charsets.US_ASCII);
		byte[] textBytes = text.getBytes(Charsets.UTF_8);
		char status = (char) langBytes.length;

		byte[] data = Bytes.concat(new byte[] { (byte) status }, langBytes,
				textBytes);

		NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_TEXT, new byte[0], data);

		return NFCBasicUtils.createNdefMessageOneRecord(record);
	}

	/**
	 * Builds a vCard 2.1 string with a formatted name and a cell phone line and stores it as a
	 * MIME record of type text/x-vCard. Both strings are encoded with the platform default
	 * charset.
	 */
	NdefMessage createVCardNdefMessage(String name, String number) {

		String vCard = "BEGIN:VCARD\nVERSION:2.1\nFN:" + name + "\n"
				+ "TEL;CELL;VOICE: " + number + "\n" + "END:VCARD";

		byte[] vCardBytes = vCard.getBytes();

		NdefRecord record = new NdefRecord(NdefRecord.TNF_MIME_MEDIA,
				"text/x-vCard".getBytes(), new byte[0], vCardBytes);

		return NFCBasicUtils.createNdefMessageOneRecord(record);
	}

	/**
	 * The tel, SMS, mail and map builders all wrap the bytes from an NFCBasicUtils builder in one
	 * well-known URI record with an empty id.
	 */
	NdefMessage createTelNdefMessage(String number) {

		byte[] tel = NFCBasicUtils.buildTelBytes(number);

		NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_URI, new byte[0], tel);

		return NFCBasicUtils.createNdefMessageOneRecord(record);
	}

	NdefMessage createSmsNdefMessage(String number, String mensaje) {

		byte[] sms = NFCBasicUtils.buildSmsBytes(number, mensaje);
		NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_URI, new byte[0], sms);

		return NFCBasicUtils.createNdefMessageOneRecord(record);
	}

	NdefMessage createMailNdefMessage(String adress, String subject, String body) {

		byte[] mail = NFCBasicUtils.buildMailBytes(adress, subject, body);
		NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_URI, new byte[0], mail);

		return NFCBasicUtils.createNdefMessageOneRecord(record);
	}

	/**
	 * Produces two records in this order. The first is a URI record for the store page of this
	 * app's own package, whatever packageApp is. The second is a record naming packageApp.
	 */
	NdefMessage createApplicationNdefMessage(String packageApp) {

		byte[] RTD_ANDROID_APP = "android.com:pkg".getBytes();

		NdefMessage msg;
		NdefRecord nr[] = new NdefRecord[2];

		// First record: store URL; second record: the application package

		byte[] url_to_write = NFCBasicUtils
				.buildUrlBytes("http://play.google.com/store/apps/details?id=com.dorvelin.nfc.basic");

		nr[0] = new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI,
				new byte[0], url_to_write);

		// Only use the application record on 4.0 and higher
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// createApplicationRecord exists only from API level 14. Older devices get an
			// external-type record with the same type string and the package name in ASCII as its
			// payload.
			nr[1] = NdefRecord.createApplicationRecord(packageApp);
		} else {
			// Put the package name in an external type record
			nr[1] = new NdefRecord(NdefRecord.TNF_EXTERNAL_TYPE,
					RTD_ANDROID_APP, // Identificador
					new byte[0], // No es necesario
					packageApp.getBytes(Charset.forName("US_ASCII")));
		}
		msg = new NdefMessage(nr);
		return msg;
	}

	NdefMessage createMapNdefMessage(double latitude, double longitude,
			String address) {

		byte[] map = NFCBasicUtils.buildMapBytes(latitude, longitude, address);
		NdefRecord record = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_URI, new byte[0], map);

		return NFCBasicUtils.createNdefMessageOneRecord(record);
	}

	/**
	 * Nests four records (title text, URL, description text and action) into an inner message and
	 * serializes it. Those bytes become the payload of one Smart Poster record, which is the only
	 * record of the returned message.
	 */
	NdefMessage createSmartposterNdefMessage(String title, String url,
			String description, int action) {

		Locale locale = Locale.getDefault();
		// Title Record
		byte[] langBytes = locale.getLanguage().getBytes(Charsets.US_ASCII);
		byte[] textBytes = title.getBytes(Charsets.UTF_8);
		char status = (char) langBytes.length;

		// Same status, language and text layout as createTextNdefMessage, applied to the title.
		byte[] data = Bytes.concat(new byte[] { (byte) status }, langBytes,
				textBytes);

		NdefRecord recordTitle = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_TEXT, new byte[0], data);

		// URL Record

		byte[] url_to_write = NFCBasicUtils
				.buildUrlBytes(url.regionMatches(true, 0, "www", 0, 3) ? "http://"
						+ url
						: url);

		NdefRecord recordURL = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_URI, new byte[0], url_to_write);

		// Description Record

		textBytes = description.getBytes(Charsets.UTF_8);

		// The description reuses the status byte and language bytes built for the title, so both
		// text records carry the same language.
		data = Bytes
				.concat(new byte[] { (byte) status }, langBytes, textBytes);

		NdefRecord recordDescription = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_TEXT, new byte[0], data);

		// Action Record

		NdefRecord recordAction;

		// Type bytes of the action record, used as given.
		byte ACTION_RECORD_TYPE[] = { 0x61, 0x63, 0x74 };

		// Maps the action argument to a payload byte. -1 or 0 gives DO_ACTION, 1 gives
		// OPEN_FOR_EDITING, and any other value, e.g. 2 or 5, gives SAVE_FOR_LATER. The record
		// payload is that single byte.
		if ((action == -1) || (action == 0)) {
			recordAction = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
					ACTION_RECORD_TYPE, new byte[0], new byte[] { NFCBasicUtils.RecommendedAction.DO_ACTION.getByte() });
		} else if (action == 1) {
			recordAction = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
					ACTION_RECORD_TYPE, new byte[0], new byte[] { NFCBasicUtils.RecommendedAction.OPEN_FOR_EDITING.getByte() });
		} else{
			recordAction = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
					ACTION_RECORD_TYPE, new byte[0], new byte[] { NFCBasicUtils.RecommendedAction.SAVE_FOR_LATER.getByte() });
			
		}

		// Build Smartposter Record

		NdefRecord[] records = { recordTitle, recordURL, recordDescription,
				recordAction };

		// The order in this array is the order of the records inside the poster payload.
		NdefMessage message = new NdefMessage(records);

		NdefRecord smartPosterRecord = new NdefRecord(NdefRecord.TNF_WELL_KNOWN,
				NdefRecord.RTD_SMART_POSTER, new byte[0],
				message.toByteArray());

		NdefMessage messageSmartposter = new NdefMessage(
				new NdefRecord[] { smartPosterRecord });

		return messageSmartposter;
	}

	/**
	 * Every caller ends the activity three seconds later, whether the crouton reports success or
	 * failure. A new delayed finish is posted on each call.
	 */
	void showCrouton(int textCrouton, Style alert) {
		Utils.getCrouton(NFCBasicWriterBaseActivity.this, textCrouton, alert,
				R.id.crouton).show();
		// Ejecutar un handler para luego de 3seg se cierre
		croutonHandler.postDelayed(croutonRunnable, 3000);
	}

	/**
	 * Uses the lock state chosen through the menu and dialog.
	 */
	protected void write(Intent intent, NdefMessage message) {
		write(intent, message, isLocked);
	}

	/**
	 * Escribe un mensaje NDEF en un tag
	 * 
	 * @param intent
	 * @param message
	 * @param locked
	 */
	void write(Intent intent, NdefMessage message, boolean locked) {
		boolean writeFailed = false;
		int errorMessage;
		// Ndef.get returns null when the tag does not expose Ndef, which selects the formatting
		// path below.
		Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		Ndef tag = Ndef.get(t);
		try {
			// Tags without NDEF are formatted with the message as their first content, so
			// formatting and writing happen in one step.
			if (tag == null) {// Si es null, es xq no es ndef
				NdefFormatable tagF = NdefFormatable.get(t);
				if (tagF != null) {
					if (!tagF.isConnected()) {
						tagF.connect();
					}
					// Read-only formatting is chosen when locking is requested (it fails if the tag
					// cannot be made read-only). Otherwise the tag gets a normal format.
					if (locked) {
						tagF.formatReadOnly(message);
					} else {
						tagF.format(message);
					}
					// RESULT_FIRST_USER tells the caller the write succeeded, and RESULT_CANCELED
					// marks every failure.
					setResult(RESULT_FIRST_USER);
					showCrouton(R.string.write_ok, Style.CONFIRM);
					if (tagF.isConnected()) {
						tagF.close();
					}
				} else {
					// Reached when the tag exposes neither Ndef nor NdefFormatable.
					setResult(RESULT_CANCELED);
					showCrouton(R.string.write_error_incompatible, Style.ALERT);
				}
			} else {
				if (!tag.isConnected()) {
					tag.connect();
				}
				try {
					// makeReadOnly runs only after writeNdefMessage returns without exception, so
					// a failed write never locks the tag.
					if (locked && tag.canMakeReadOnly()) {
						tag.writeNdefMessage(message);
						tag.makeReadOnly();
					} else {
						tag.writeNdefMessage(message);
					}
				} catch (IOException e) {
					// Classifies the write failure. A message longer than the tag's capacity, e.g.
					// 200 bytes against a getMaxSize of 137, reports insufficient memory.
					// Otherwise a tag that is not writable reports that, and anything else gets
					// the generic error.
					if (tag.getMaxSize() < message.toByteArray().length) {
						errorMessage = R.string.write_error_insufficient_memory;
					} else if (!tag.isWritable()) {
						errorMessage = R.string.write_error_tag_no_writable;
					} else {
						errorMessage = R.string.write_error;
					}
					setResult(RESULT_CANCELED);
					showCrouton(errorMessage, Style.ALERT);
					// Keeps the success branch below from also running after a caught write error.
					writeFailed = true;
				}
				if (!writeFailed) {
					setResult(RESULT_FIRST_USER);
					showCrouton(R.string.write_ok, Style.CONFIRM);
				}
				if (tag.isConnected()) {
					tag.close();
				}

			}
		} catch (Exception e) {
			// Catches anything else thrown by connect, format, makeReadOnly or close, including
			// non-IO exceptions, and reports the generic write error.
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			showCrouton(R.string.write_error, Style.ALERT);
		}

	}

	/**
	 * Erases a tag by writing a message whose only record is TNF_EMPTY with empty type, id and
	 * payload. A formattable tag without NDEF is formatted with that message instead, and no
	 * locking is applied.
	 */
	void delete_tag(Intent intent) {
		boolean writeFailed = false;
		Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		Ndef tag = Ndef.get(t);
		NdefRecord record = new NdefRecord(NdefRecord.TNF_EMPTY, new byte[0],
				new byte[0], new byte[0]);
		try {

			NdefRecord[] records = { record };
			NdefMessage message = new NdefMessage(records);

			if (tag == null) {// Si es null, es xq no es ndef
				NdefFormatable tagF = NdefFormatable.get(t);
				if (tagF != null) {
					if (!tagF.isConnected()) {
						tagF.connect();
					}
					tagF.format(message);
					setResult(RESULT_FIRST_USER);
					showCrouton(R.string.delete_ok, Style.CONFIRM);
					if (tagF.isConnected()) {
						tagF.close();
					}
				} else {
					setResult(RESULT_CANCELED);
					showCrouton(R.string.write_error_incompatible, Style.ALERT);
				}
			} else {
				if (!tag.isConnected()) {
					tag.connect();
				}
				try {
					tag.writeNdefMessage(message);

				} catch (IOException e) {
					setResult(RESULT_CANCELED);
					showCrouton(R.string.delete_error, Style.ALERT);
					writeFailed = true;
				}
				if (!writeFailed) {
					setResult(RESULT_FIRST_USER);
					showCrouton(R.string.delete_ok, Style.CONFIRM);
				}
				if (tag.isConnected()) {
					tag.close();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			showCrouton(R.string.delete_error, Style.ALERT);
		}
	}

	/**
	 * Copies an already-read message onto the new tag. Unlike write, it shows croutons directly
	 * without the delayed finish. It then always sets RESULT_FIRST_USER and finishes at once,
	 * replacing any RESULT_CANCELED set in the incompatible-tag branch.
	 */
	protected void clonar(Intent intent, NdefMessage ndefMessageAClonar) {
		boolean writeFailed = false;
		Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		Ndef tag = Ndef.get(t);
		try {

			if (tag == null) {// Si es null, es xq no es ndef

				NdefFormatable tagF = NdefFormatable.get(t);
				if (tagF != null) {
					if (!tagF.isConnected()) {
						tagF.connect();
					}
					tagF.format(ndefMessageAClonar);

					Utils.getCrouton(NFCBasicWriterBaseActivity.this,
							R.string.write_ok, Style.CONFIRM, R.id.crouton).show();

					if (tagF.isConnected()) {
						tagF.close();
					}
				} else {
					setResult(RESULT_CANCELED);
					showCrouton(R.string.write_error_incompatible, Style.ALERT);
				}

			} else {
				if (!tag.isConnected()) {
					tag.connect();
				}
				try {
					tag.writeNdefMessage(ndefMessageAClonar);
				} catch (IOException e) {
					Utils.getCrouton(NFCBasicWriterBaseActivity.this,
							R.string.write_error, Style.ALERT, R.id.crouton).show();
					writeFailed = true;
				}
				if (!writeFailed) {
					Utils.getCrouton(NFCBasicWriterBaseActivity.this,
							R.string.write_ok, Style.CONFIRM, R.id.crouton).show();
				}
				if (tag.isConnected()) {
					tag.close();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Utils.getCrouton(NFCBasicWriterBaseActivity.this,
					R.string.write_error, Style.ALERT, R.id.crouton).show();
		}
		setResult(RESULT_FIRST_USER);
		finish();
	}

	/**
	 * The unlock item starts visible and the lock item hidden, matching isLocked being false.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (showLock){
			getSupportMenuInflater().inflate(R.menu.menu_action_mode_writer, menu);
			this.menu = menu;
			menu.findItem(R.id.menu_lock).setVisible(false);
			menu.findItem(R.id.menu_unlock).setVisible(true);
			
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean handled = true;

		// menu_unlock opens the confirmation dialog. menu_lock clears isLocked at once, without
		// asking, and swaps the visible item back.
		switch (item.getItemId()) {
		case R.id.menu_unlock:
			showDialog(LOCK);
			break;
		case R.id.menu_lock:
			isLocked = false;
			MenuItem itemLock = menu.findItem(R.id.menu_lock);
			itemLock.setVisible(false);
			MenuItem itemUnlock = menu.findItem(R.id.menu_unlock);
			itemUnlock.setVisible(true);
			break;
		default:
			handled = super.onOptionsItemSelected(item);

		}
		return handled;
	}

	/**
	 * showDialog keeps the dialog built here for later calls with the same id. OK sets isLocked
	 * and shows the lock item, Cancel restores the unlocked state, and any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog alertDialog = null;

		switch (id) {
		case LOCK:
			alertDialog = new AlertDialog.Builder(NFCBasicWriterBaseActivity.this, AlertDialog.THEME_HOLO_LIGHT)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(R.string.warning)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							//Ya no se podra modificar el tag
							isLocked = true;

							MenuItem itemLock = menu.findItem(R.id.menu_lock);
							itemLock.setVisible(true);
							MenuItem itemUnlock = menu
									.findItem(R.id.menu_unlock);
							itemUnlock.setVisible(false);

							dialog.dismiss();

						}
					})
			.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {

							MenuItem itemLock = menu.findItem(R.id.menu_lock);
							itemLock.setVisible(false);
							MenuItem itemUnlock = menu
									.findItem(R.id.menu_unlock);
							itemUnlock.setVisible(true);

							isLocked = false;

							dialog.dismiss();

						}
					}).show();
			break;
		default:
			break;
		}
		return alertDialog;
	}
}
