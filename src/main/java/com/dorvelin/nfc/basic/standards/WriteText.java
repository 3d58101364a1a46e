/*
 * Screen that takes free text, shows its estimated byte size as the user types, and passes the
 * text to Writer with "Writer" set to 1 and "TEXT". onCreate runs initBasicConfig first, since it
 * is the only path to the base onCreate, then sets up the done/cancel action bar and the watcher.
 * Done starts Writer only when the field passes testValidity, and a RESULT_FIRST_USER result
 * closes the screen.
 */
package com.dorvelin.nfc.basic.standards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import org.holoeverywhere.widget.TextView;

public class WriteText extends NFCBasicBaseActivity implements TextWatcher {

	private FormEditText et_texto;
	private TextView tvSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initBasicConfig(savedInstanceState, false);
		AnalyticsManager.trackView(this,
				"PANTALLA_ESCRIBIR_ESTANDAR_TEXTO");
		initDoneDiscard();
		init();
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

						FormEditText[] allFields = { et_texto };

						boolean allValid = true;

						for (FormEditText field : allFields) {
							// Calling testValidity before the && makes every field report its
							// error, not just the first one that fails.
							allValid = field.testValidity() && allValid;
						}

						if (allValid) {
							Intent sendIntent = new Intent(WriteText.this,
									Writer.class);
							sendIntent.putExtra("Writer", 1);
							sendIntent.putExtra("TEXT", et_texto.getText()
									.toString());
							// Request code 1; Writer returning RESULT_FIRST_USER makes this screen
							// finish.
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

	private void initBasicConfig(Bundle savedInstanceState, boolean homeUp) {
		// A null bundle on first launch is replaced so the title, layout and HOME_UP keys can be
		// added before the base onCreate receives them.
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putString("ACTION_BAR_TITLE",
				getString(R.string.text));
		savedInstanceState.putInt("CONTENT_VIEW",
				R.layout.write_text);
		savedInstanceState.putBoolean("HOME_UP", homeUp);
		super.onCreate(savedInstanceState);
	}

	private void init() {
		et_texto = (FormEditText) findViewById(R.id.et_texto);
		tvSize = (TextView) findViewById(R.id.tvSize);

		et_texto.addTextChangedListener(this);

		// Sets the label before any typing: an empty string gives 0 + 7 = 7 bytes.
		setContentSize("");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatches on the result code, not the request code, so any child returning
		// RESULT_FIRST_USER closes this screen.
		switch (resultCode) {
		case RESULT_FIRST_USER:
			finish();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clears any error left by testValidity as soon as the user edits, so the message does not
		// linger over corrected text.
		et_texto.setError(null);
		setContentSize(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private String getContentSize(String contentEditText) {
		int result;
		// Text bytes in the default charset plus a fixed 7; "hello" gives 5 + 7 = 12, and a
		// multi-byte character raises the count by more than one.
		result = contentEditText.getBytes().length + 7;
		return String.valueOf(result);
	}

	private void setContentSize(String s) {
		tvSize.setText(getText(R.string.content_size) + " "
				+ getContentSize(s) + " bytes");
	}

}
