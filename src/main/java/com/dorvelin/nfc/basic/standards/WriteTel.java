/*
 * Screen that collects a phone number and hands it to Writer with the extra "Writer" set to 3 and
 * "TEL". The number is either typed or copied in from a picked contact. onCreate runs
 * initBasicConfig first, since that is the only route to the base onCreate, then builds the
 * done/cancel action bar, then looks up the views. Done starts Writer only once the field passes
 * testValidity. Contact results come back through onActivityResult with request code 0, and a
 * RESULT_FIRST_USER result closes the screen. As a TextWatcher it refreshes the byte-size label on
 * every edit.
 */
package com.dorvelin.nfc.basic.standards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.ActionBar;
import com.andreabaccega.widget.FormEditText;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.activities.Writer;
import com.dorvelin.nfc.basic.model.AnalyticsManager;
import com.dorvelin.nfc.basic.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Style;

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

public class WriteTel extends NFCBasicBaseActivity implements TextWatcher  {

	/**
	 * Request code for the contact picker; it differs from the 1 used for Writer, so
	 * onActivityResult can tell the two results apart.
	 */
	private static final int PICK_FROM_CONTACT = 0;

	private FormEditText et_number;

	private Button bt_pick;
	/**
	 * Label showing the estimated payload size, rewritten by setContentSize on every edit.
	 */
	private TextView tvSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must stay first: the base onCreate is only reached through initBasicConfig, and the
		// findViewById calls in init come after it.
		initBasicConfig(savedInstanceState, false);
		AnalyticsManager.trackView(this,
				"PANTALLA_ESCRIBIR_ESTANDAR_TLF");
		initDoneDiscard();
		init();
		// bt_pick is only assigned inside init, so styling it before init would pass null.
		setButtonsStyle(bt_pick);
	}

	/**
	 * Packs the title, layout id and HOME_UP flag into the bundle given to the base onCreate. A
	 * null bundle on first launch is replaced with a fresh one so the puts have somewhere to go.
	 * On recreation the keys are written into the saved-state bundle itself.
	 */
	private void initBasicConfig(Bundle savedInstanceState, boolean homeUp) {
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putString("ACTION_BAR_TITLE",
				getString(R.string.tel));
		savedInstanceState.putInt("CONTENT_VIEW",
				R.layout.write_tel);
		savedInstanceState.putBoolean("HOME_UP", homeUp);
		super.onCreate(savedInstanceState);
	}

	private void initDoneDiscard() {
		LayoutInflater inflater = (LayoutInflater) getActionBar()
				.getThemedContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);

		View customNav = inflater.inflate(
				R.layout.actionbar_custom_view_done_cancel, null);

		customNav.findViewById(R.id.actionbar_done)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						FormEditText[] allFields = { et_number };
						boolean allValid = true;
						for (FormEditText field : allFields) {
							// testValidity is called before the && so every field is checked and
							// shows its own error even after an earlier one fails; with the
							// operands swapped, later fields would be skipped.
							allValid = field.testValidity() && allValid;
						}

						if (allValid) {
							Intent sendIntent = new Intent(WriteTel.this,
									Writer.class);
							// Each screen here passes its own "Writer" value (0 URL, 1 text, 2
							// vCard, 3 phone) along with the matching string extras.
							sendIntent.putExtra("Writer", 3);
							sendIntent.putExtra("TEL", et_number.getText()
									.toString());
							// Request code 1; RESULT_FIRST_USER from Writer closes this screen in
							// onActivityResult.
							startActivityForResult(sendIntent, 1);
							overridePendingTransition(R.anim.rail_in_1,
									R.anim.rail_in_2);
						}

					}
				});

		customNav.findViewById(R.id.actionbar_cancel)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel closes the screen without starting Writer.
						finish();
					}
				});

		// Show the custom action bar view and hide the normal Home icon and
		// title.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
						| ActionBar.DISPLAY_SHOW_TITLE);
		// MATCH_PARENT in both directions lets the done/cancel view fill the bar.
		actionBar.setCustomView(customNav, new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void init() {
		et_number = (FormEditText) findViewById(R.id.et_tel);

		bt_pick = (Button) findViewById(R.id.bt_pick);
		bt_pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(contactPickerIntent, PICK_FROM_CONTACT);
				overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
			}
		});
		tvSize = (TextView) findViewById(R.id.tvSize);

		// Registering the watcher routes each edit to onTextChanged; setContentSize("") then sets
		// the first label, 0 + 4 + 1 = 5 bytes.
		et_number.addTextChangedListener(this);
		setContentSize("");
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		String number = "";

		switch (reqCode) {
		case (PICK_FROM_CONTACT):
			if (resultCode == Activity.RESULT_OK) {
				Uri contactData = data.getData();
				// managedQuery hands the cursor to the activity to manage, so it is not closed
				// here, unlike phones below.
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					String id = c
							.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                    String hasNumber = c
                            .getString(c
                                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // HAS_PHONE_NUMBER is read as a string and must equal "1"; any other value
                    // shows the no-number alert instead.
                    if (hasNumber.equalsIgnoreCase("1")) {
                        Cursor phones = getContentResolver()
                                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                        null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                + " = ?", new String[] { id }, null);
                        // Only the first phone row is used; if the query returns none, number
                        // stays "" and the field is cleared.
                        if (phones.moveToFirst())
                            number = phones
                                    .getString(phones
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        phones.close();
                        // setText fires onTextChanged, so the size label follows the picked
                        // number.
                        et_number.setText(number);
                    }
                    else {
                        Utils.getCrouton(this, R.string.contact_no_number, Style.ALERT, R.id.crouton).show();
                    }
				}
			}
			break;
		}
		// Checked apart from reqCode: Writer returning RESULT_FIRST_USER ends this screen too.
		if (resultCode == RESULT_FIRST_USER) {
			finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setContentSize(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private String getContentSize(String contentEditText) {
		int result;
		// Size is the number's bytes plus the bytes of "tel:" plus one; for "612345678" that is 9
		// + 4 + 1 = 14. Bytes use the default charset, so a non-ASCII character can count for more
		// than one.
		int prefixLength = "tel:".getBytes().length;
		result = contentEditText.getBytes().length + prefixLength + 1;
		return String.valueOf(result);
	}

	private void setContentSize(String s) {
		tvSize.setText(getText(R.string.content_size) + " "
				+ getContentSize(s) + " bytes");
	}

}
