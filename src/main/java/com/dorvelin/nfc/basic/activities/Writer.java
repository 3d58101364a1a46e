/*
 * Writes one NDEF message, or erases a tag, each time a tag reaches this activity through
 * foreground dispatch. The "Writer" extra selects the mode: values 0–5 and 7–9 build a message
 * with the base class's create helpers from mode-specific extras, and 6 means erase. The chosen
 * mode and the built message stay in fields, so every tag tapped while the screen is open gets the
 * same content. With no extras the mode stays 0, the URL case.
 */
package com.dorvelin.nfc.basic.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NdefMessage;
import android.os.Bundle;
import android.util.Log;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.model.AnalyticsManager;

public class Writer extends NFCBasicWriterBaseActivity {

	/*
	 * Class Variables
	 */
	private NdefMessage ndefMessage;
	/**
	 * Mode chosen in init. Erase is 6 and the other handled values build messages.
	 */
	private int writer;

	/*
	 * Activity Lifecycle
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base onCreate runs inside initBasicConfig, so init runs after the layout is set.
		initBasicConfig(savedInstanceState);
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			writer = bundle.getInt("Writer");
		}

		// Values other than 0–9 build nothing, which leaves ndefMessage null.
		switch (writer) {
		case 0:
			AnalyticsManager.trackView(this, "PANTALLA_ESCRIBIR_ESTANDAR_URL");
			String url = bundle.getString("URL");
			ndefMessage = createUrlNdefMessage(url);
			break;
		case 1:
			AnalyticsManager.trackView(this,
					"PANTALLA_ESCRIBIR_ESTANDAR_TEXTO");
			String text = (bundle != null) ? bundle.getString("TEXT") : null;
			ndefMessage = createTextNdefMessage(text);
			break;
		case 2:
			AnalyticsManager.trackView(this,
					"PANTALLA_ESCRIBIR_ESTANDAR_CONTACTO");
			String name = (bundle != null) ? bundle.getString("NAME") : null;
			String number = bundle.getString("NUMBER");
			ndefMessage = createVCardNdefMessage(name, number);
			break;
		case 3:
			AnalyticsManager.trackView(this,
					"PANTALLA_ESCRIBIR_ESTANDAR_TLF");
			String tel = (bundle != null) ? bundle.getString("TEL") : null;
			ndefMessage = createTelNdefMessage(tel);
			break;
		case 4:
			AnalyticsManager.trackView(this,
					"PANTALLA_ESCRIBIR_ESTANDAR_SMS");
			String sms_tel = (bundle != null) ? bundle.getString("SMS_TEL")
					: null;
			String sms_body = bundle.getString("SMS_BODY");
			ndefMessage = createSmsNdefMessage(sms_tel, sms_body);
			break;
		case 5:
			AnalyticsManager.trackView(this,
					"PANTALLA_ESCRIBIR_ESTANDAR_EMAIL");
			String adress = (bundle != null) ? bundle.getString("ADRESS")
					: null;
			String subject = bundle.getString("SUBJECT");
			String body = bundle.getString("BODY");
			ndefMessage = createMailNdefMessage(adress, subject, body);
			break;
		case 6:
			// Erasing hides the lock view, and no message is built in this mode.
			showLock = false; // Not show LockView
			AnalyticsManager.trackView(this, "PANTALLA_BORRAR");
			break;
		case 7:
			AnalyticsManager.trackView(this,
					"PANTALLA_ESCRIBIR_ESTANDAR_APP");
			String namePackage = (bundle != null)? bundle.getString("PACKAGE"): null;
			ndefMessage = createApplicationNdefMessage(namePackage);
			break;
		case 8:
			AnalyticsManager.trackView(this,
					"PANTALLA_ESCRIBIR_ESTANDAR_MAPA");
			// Latitude defaults to 0 when there are no extras, and getDouble also yields 0.0 for a
			// missing key.
			double latitude = (bundle != null)? bundle.getDouble("LAT"):0;
			double longitude = bundle.getDouble("LONG");
			String address = bundle.getString("ADDRESS");
			ndefMessage = createMapNdefMessage(latitude, longitude, address);
			break;
		case 9:
			AnalyticsManager.trackView(this,
					"PANTALLA_ESCRIBIR_ESTANDAR_SMARTPOSTER");
			String titleSmart = (bundle != null)? bundle.getString("TITLE"):null;
			String uri = bundle.getString("URI");
			String description = bundle.getString("DESCRIPTION");
			// The smart-poster action is an int from the extras, and a missing key gives 0.
			int action = bundle.getInt("ACTION");
			ndefMessage = createSmartposterNdefMessage(titleSmart, uri, description, action);
			break;
		}

		// In erase mode there is no message, so null is passed in place of a size source.
		if (writer == 6) {
			setContentSize(null);
		} else {
			setContentSize(ndefMessage);
		}
	}

	/**
	 * A null saved state is replaced so the app-name title and writer layout can be passed to the
	 * base onCreate.
	 */
	private void initBasicConfig(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}

		savedInstanceState.putString("ACTION_BAR_TITLE",
				getString(R.string.app_name));
		savedInstanceState.putInt("CONTENT_VIEW", R.layout.writer);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Mode 6 erases the tag in the intent, and every other mode writes the message prepared in
	 * init. The same message is reused for each tag.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		Log.i("Foreground dispatch", "Discovered tag with intent: " + intent);
		if (writer == 6) {
			delete_tag(intent);
		} else {
			write(intent, ndefMessage);
		}
	}
	
	/**
	 * This runs instead of recreation only for changes the activity handles itself. init is not
	 * rerun here, so writer and ndefMessage keep their values and only the layout is inflated
	 * again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		  super.onConfigurationChanged(newConfig);
		  setContentView(R.layout.writer);
	}
}
