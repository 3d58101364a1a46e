/*
 * Writes one profile to a tag. The "title|description" string from the intent is packed with a
 * MIME record into an NDEF message that init builds once, and each new intent delivered to the
 * activity hands that message to the base class's write.
 */
package com.dorvelin.nfc.basic.profiles;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicWriterBaseActivity;
import com.dorvelin.nfc.basic.model.AnalyticsManager;
import com.dorvelin.nfc.basic.utils.NFCBasicUtils;

public class WriterProfiles extends NFCBasicWriterBaseActivity{
	
	private String titleAndDescription;
	private NdefMessage ndefMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initBasicConfig(savedInstanceState);
		
		init();
		
		AnalyticsManager.trackView(this, "PANTALLA_ESCRIBIR_PERFIL");
	}
	
	private void initBasicConfig(Bundle savedInstanceState) {
		if(savedInstanceState == null){
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putString("ACTION_BAR_TITLE", getString(R.string.app_name));
		savedInstanceState.putInt("CONTENT_VIEW", R.layout.writer);
		
		super.onCreate(savedInstanceState);
	}
	
	private void init() {
		// Requires the extra that ListProfiles.writeProfile sets; without any extras getExtras
		// returns null and this line throws.
		titleAndDescription = getIntent().getExtras().getString("titleAndDescription");
	
		ndefMessage = createProfileNdefMessage();
		
		// The message size is known once the message is built, so this call has to follow it.
		setContentSize(ndefMessage);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
    	super.write(intent, ndefMessage);
    }
	
	/**
	 * Crea el mensaje NDEF con el registro MIME y el texto del perfil.
	 */
	private NdefMessage createProfileNdefMessage() {
		
		// The record order matters: ReaderProfiles reads a two-record message by taking record 1
		// and splitting it on "|".
		NdefRecord[] ndefRecords = new NdefRecord[] {
				
				//Mimetype record
				NFCBasicUtils.createMimeRecord("nfcbasic/profile", 
	        			"nfcbasic"),
	        			
	           //Profile record
	       	   NFCBasicUtils.createTextRecord(titleAndDescription, true)
		};		
		
		return new NdefMessage(ndefRecords);
	}
}
