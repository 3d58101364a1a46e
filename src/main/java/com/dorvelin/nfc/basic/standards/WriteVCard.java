/*
 * Screen that gathers a name and a phone number and passes them to Writer with "Writer" set to 2
 * plus "NAME" and "NUMBER". Values can be typed and then checked by testValidity on done. They can
 * also come from a picked contact, which goes to Writer at once without filling the fields.
 * onCreate calls initBasicConfig first, as it is the only route to the base onCreate, then builds
 * the action bar and views. Both fields share one TextWatcher that recomputes the size from their
 * joined text, and RESULT_FIRST_USER from a child closes the screen.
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

import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

public class WriteVCard extends NFCBasicBaseActivity implements TextWatcher {
	/**
	 * Request code for the contact picker, kept apart from the 1 used when starting Writer.
	 */
	private static final int PICK_CONTACT = 0;

	private FormEditText et_nombre, et_numero;
	private Button bt_pick;
	private TextView tvSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initBasicConfig(savedInstanceState, false);
		AnalyticsManager
				.trackView(this,
						"PANTALLA_ESCRIBIR_ESTANDAR_CONTACTO");
		initDoneDiscard();
		init();
		// bt_pick is set in init, so styling has to come after it.
		setButtonsStyle(bt_pick);
	}

	private void initBasicConfig(Bundle savedInstanceState, boolean homeUp) {
		// A null bundle on first launch is replaced so the title, layout and HOME_UP keys have a
		// bundle to go into.
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putString("ACTION_BAR_TITLE",
				getString(R.string.vcard));
		savedInstanceState.putInt("CONTENT_VIEW",
				R.layout.write_vcard);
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

						FormEditText[] allFields = { et_nombre, et_numero };
						boolean allValid = true;
						for (FormEditText field : allFields) {
							// testValidity comes before the && so both fields are tested and each
							// shows its error, even when the name has already failed.
							allValid = field.testValidity() && allValid;
						}

						if (allValid) {
							Intent sendIntent = new Intent(WriteVCard.this,
									Writer.class);
							sendIntent.putExtra("Writer", 2);
							sendIntent.putExtra("NAME", et_nombre.getText()
									.toString());
							sendIntent.putExtra("NUMBER", et_numero.getText()
									.toString());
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
						finish();
					}
				});

		// Show the custom action bar view and hide the normal Home icon and
		// title.
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
				ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
						| ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setCustomView(customNav, new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private void init() {
		et_nombre = (FormEditText) findViewById(R.id.et_nombre);
		et_numero = (FormEditText) findViewById(R.id.et_numero);

		bt_pick = (Button) findViewById(R.id.bt_pick);
		bt_pick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(contactPickerIntent, PICK_CONTACT);
				overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
			}
		});
		tvSize = (TextView) findViewById(R.id.tvSize);

		et_nombre.addTextChangedListener(this);
		// One watcher serves both fields; onTextChanged reads both fields directly rather than
		// using the changed text.
		et_numero.addTextChangedListener(this);

		setContentSize("");
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);

		String title = "";
		String number = "";

		Intent sendIntent;

		switch (reqCode) {
		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK) {

				Uri contactData = data.getData();
				// The activity manages this cursor, so only the phones cursor is closed below.
				Cursor c = managedQuery(contactData, null, null, null, null);
				if (c.moveToFirst()) {
					// The intent is only built once the picked contact has a row; an empty cursor
					// means nothing is started.
					sendIntent = new Intent(WriteVCard.this, Writer.class);

					sendIntent.putExtra("Writer", 2);
					title = c.getString(c
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String id = c
							.getString(c
									.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
					String hasNumber = c
							.getString(c
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					// Default sent when HAS_PHONE_NUMBER is not "1" or when the phone query has no
					// rows.
					number = "No phone";
					if (hasNumber.equalsIgnoreCase("1")) {
						Cursor phones = getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { id }, null);
						// Only the first phone row of the contact is taken.
						if (phones.moveToFirst())
							number = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						phones.close();
					}
					sendIntent.putExtra("NAME", title);
					sendIntent.putExtra("NUMBER", number);
					// The picked contact goes straight to Writer; et_nombre and et_numero are left
					// as they were.
					startActivityForResult(sendIntent, 1);
					overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
				}
			}
			break;
		}
		// RESULT_FIRST_USER from Writer closes this screen, whatever the request code.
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
		// Only the name field's error is cleared here, whichever field changed.
		et_nombre.setError(null);
		setContentSize(et_numero.getText().toString()
				+ et_nombre.getText().toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private String getContentSize(String contentEditText) {
		int result;
		// Size is the joined bytes plus a fixed 69; name "Ana" and number "600" give 6 + 69 = 75,
		// and with both fields empty the label starts at 69.
		int cardOverhead = 69;
		result = contentEditText.getBytes().length + cardOverhead;
		return String.valueOf(result);
	}

	private void setContentSize(String s) {
		tvSize.setText(getText(R.string.content_size) + " "
				+ getContentSize(s) + " bytes");
	}

}
