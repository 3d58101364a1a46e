/*
 * Shows a tag that was already read, taking every value from the launching intent's extras. It
 * first hands the title and layout to the base onCreate through the saved-state bundle. It then
 * adds one RecordLayout per parcelled RecordObject and fills the tag detail fields from string,
 * byte-array and string-array extras.
 */
package com.dorvelin.nfc.basic.activities;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.model.AnalyticsManager;
import com.dorvelin.nfc.basic.records.RecordObject;
import com.dorvelin.nfc.basic.utils.NFCBasicUtils;
import com.dorvelin.nfc.basic.views.RecordLayout;

import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

public class Reader extends NFCBasicBaseActivity {

	// RECEPCION DEL BUNDLE
	private static final String CURRENT_MESSAGE_SIZE = "current_message_size";
	private static final String MAX_MESSAGE_SIZE = "max_message_size";
	private static final String DATA_ACCESS = "data_access";
	private static final String ANDROID_TECHNOLOGIES = "android_technologies";
	private static final String TAG_TYPE = "tag_type";
	private static final String UID = "uid";

	// RECORDS POSIBLES
	private static final String TEXT_RECORD = "Text Record";
	private static final String SMARTPOSTER = "SmartPoster";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base onCreate receives the title and layout through the bundle. init runs afterwards
		// so the views it looks up belong to that layout.
		initBasicConfig(savedInstanceState);
		AnalyticsManager.trackView(this,
				"PANTALLA_LECTURA_TAGS");
		init();
	}

	private void initBasicConfig(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putString("ACTION_BAR_TITLE",
				getString(R.string.read));
		savedInstanceState.putInt("CONTENT_VIEW",
				R.layout.reader);
		super.onCreate(savedInstanceState);
	}

	private void init() {

		Bundle bundle = getIntent().getExtras();

		// Records del tag leido
		ArrayList<RecordObject> records = bundle.getParcelableArrayList("Records");

		LinearLayout layout_general = (LinearLayout) findViewById(R.id.ll_types_contents);

		// Text records show language, encoding and content on three lines, smart posters pass null
		// content to RecordLayout, and every other type shows its raw content. Views are added at
		// index i to keep the tag's record order.
		for (int i = 0; i < records.size(); i++) {
			RecordObject ro = records.get(i);
			RecordLayout rl = new RecordLayout(Reader.this, null);
			String contenido;
			if (ro.getTipo().equals(TEXT_RECORD)) {
				contenido = getString(R.string.language) + " "
						+ ro.getLanguage() + "\n" + getString(R.string.encode)
						+ " " + ro.getEncode() + "\n"
						+ getString(R.string.content) + " " + ro.getContenido();

			} else if (ro.getTipo().equals(SMARTPOSTER)) {
				contenido = null;
			} else {
				contenido = ro.getContenido();
			}
			
			rl.setRecord(ro.getTipo(), contenido);
			layout_general.addView(rl, i);

		}

		// Especificar los datos generales del tag leido
		TextView current = (TextView) findViewById(R.id.tv_current_date);

		TextView maximum = (TextView) findViewById(R.id.tv_maximum_date);

		TextView data = (TextView) findViewById(R.id.tv_data_access_date);

		TextView techs = (TextView) findViewById(R.id.tv_techs_date);

		TextView uid = (TextView) findViewById(R.id.tv_uid_date);

		TextView type = (TextView) findViewById(R.id.tv_type_date);

		current.setText(bundle.getString(CURRENT_MESSAGE_SIZE) + " "
				+ getString(R.string.bytes));

		maximum.setText(bundle.getString(MAX_MESSAGE_SIZE) + " "
				+ getString(R.string.bytes));

		data.setText(bundle.getString(DATA_ACCESS));

		type.setText(bundle.getString(TAG_TYPE));

		// The UID bytes are rendered as text through NFCBasicUtils.getHex.
		String uidString = NFCBasicUtils.getHex(bundle.getByteArray(UID));

		uid.setText(uidString);

		String[] techs_array = bundle.getStringArray(ANDROID_TECHNOLOGIES);
		// Every technology name is followed by a newline, including the last, e.g. names A and B
		// give "A\nB\n".
		String tech_string = "";
		for (String tech_for : techs_array) {
			tech_string += tech_for + "\n";
		}
		techs.setText(tech_string);
		
	}
}
