/*
 * Applies a profile read from an NFC tag. It takes the NDEF messages from the launching intent,
 * reads a title and a coded description from the first message, and switches Wi-Fi, mobile data,
 * Bluetooth, ringer mode and an app launch according to fixed character positions in the
 * description. It then posts a notification with the title if the preferences allow it, and closes
 * itself, so the activity never stays on screen. Any failure while reading the records also just
 * closes it.
 */
package com.dorvelin.nfc.basic.profiles;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.records.NdefMessageParser;
import com.dorvelin.nfc.basic.records.RecordObject;
import com.dorvelin.nfc.basic.utils.Utils;

import java.util.List;

import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;

public class ReaderProfiles extends NFCBasicBaseActivity {

	@Override
	public void onCreate( Bundle savedInstanceState) {
		initBasicConfig(savedInstanceState);
        doProfile(getIntent());
	}
	
	private void initBasicConfig(Bundle savedInstanceState) {
		if(savedInstanceState == null){
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putString("ACTION_BAR_TITLE", getString(R.string.app_name));
		
		super.onCreate(savedInstanceState);

		// Turned off because this screen only runs the profile and finishes, with no parent to go
		// up to.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
	}
	
	/*
	 * Carga un perfil desde el intent.
	 */
	    
	    private void doProfile(Intent intent) {
	    	
	   	 	NdefMessage[] msgs;
	   	 
	        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
	        
	        // Without tag messages, a single message holding one empty TNF_UNKNOWN record is
	        // built; with only one record it falls into the else branch below, whose index 1
	        // access throws, and the catch closes the activity.
	        if (rawMsgs != null) {
	            msgs = new NdefMessage[rawMsgs.length];
	            for (int i = 0; i < rawMsgs.length; i++) {
	                msgs[i] = (NdefMessage) rawMsgs[i];
	            }
	        } else {
	            // Unknown tag type
	            byte[] empty = new byte[] {};
	            NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
	            NdefMessage msg = new NdefMessage(new NdefRecord[] {
	                record
	            });
	            msgs = new NdefMessage[] {
	                msg
	            };
	        }
	        
	        if(msgs.length == 0) {
	        	return;
	        }
	        
	        String titulo;
	        String descripcion;
	        
	        try{
	        	// Two records match what WriterProfiles writes: a MIME record first, then one text
	        	// record such as "Home|10102-1", which splits into title "Home" and description
	        	// "10102-1".
	        	if(msgs[0].getRecords().length == 2) { // Título y descripción en un mismo registro, separados por "|"
		        	
	        		NdefRecord[] records = {msgs[0].getRecords()[1]};
		        	List<RecordObject> list = NdefMessageParser.parse(new NdefMessage(records));
		            
		    	    String contenido = list.get(0).getContenido();
		    	    
		    	    String[] parts = contenido.split("\\|");
		    	    titulo = parts[0];
		    	    descripcion  = parts[1];
	        	} else {
	        		// With more than two records, record 1 holds the title and record 2 the
	        		// description.
	        		NdefRecord[] records = {msgs[0].getRecords()[1]};
		        	List<RecordObject> list = NdefMessageParser.parse(new NdefMessage(records));
		    	    titulo = list.get(0).getContenido();
		    	    
		    	    records[0] = msgs[0].getRecords()[2];
		        	list = NdefMessageParser.parse(new NdefMessage(records));
		    	    descripcion = list.get(0).getContenido();
	        	}
	        }catch(Exception ex){
	        	ex.printStackTrace();
	        	finish();
	        	return;
	        }
	        
	        //Realizamos el listado de acciones
	        for(int i = 0; i<descripcion.length(); i++)
	        {
	        	// The description is a positional code: 0 is Wi-Fi, 1 mobile data, 2 Bluetooth
	        	// ("1" means on), 3-4 the ringer mode, and from 5 on "-1" or the app to launch.
	        	// Positions 4 and 6 onwards fall to default.
	        	switch(i) {
	        	case 0:
	        		//Único caracter de Wifi
	        		Utils.enableDisableWifi(getApplicationContext(), descripcion.substring(i, i+1).equals("1"));
	        		break;
	        	case 1:
	        		//Único caracter de datos móviles
	        		Utils.enableDisableMobileData(getApplicationContext(), descripcion.substring(i, i+1).equals("1"));
	        		break;
	        	case 2:
	        		//Único caracter de Bluetooth
	        		Utils.enableDisableBluetooth(descripcion.substring(i, i+1).equals("1"));
	        		break;
	        	case 3:
	        		// Modo de sonido en dos caracteres: 00, 01 ó 02
	        		if(descripcion.startsWith("00", i)){
	        			Utils.setSilentRingerMode(getApplicationContext());
	        		} else {
	        			if(descripcion.startsWith("01", i)) {
	        				Utils.setVibrateRingerMode(getApplicationContext());
	        			} else {
	        				if(descripcion.startsWith("02", i)) {
	        					Utils.setNormalRingerMode(getApplicationContext());
	        				}
	        			}
	        		}
	        		break;
	        	case 5:
	        		// "-1" indica que no hay aplicación que abrir
	        		if(!descripcion.startsWith("-1", i)){
	        			//Cortamos la primer parte del substring, y obtenemos el packageName
	        			Intent mIntent = getPackageManager().getLaunchIntentForPackage(descripcion.substring(6, descripcion.length()));
	        			
	        			if (mIntent != null) {
	        				try {
	        					startActivity(mIntent);
	        					overridePendingTransition(R.anim.rail_in_1,R.anim.rail_in_2);
	        					finish();
	        				} catch (ActivityNotFoundException err) {
	        					Log.e("ERROR", "Excepcion ActivityNotFoundException");
	        				}
	        			}
	        		}
	        		break;
	        	default:
	        		break;
	        	}
	        }
	        
	        //Notificación según las preferencias
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        // Both the notification and its sound and vibration default to on when the preferences
	        // are unset.
	        if(prefs.getBoolean("showNotifications", true)){
	        	boolean habilitarSonido = prefs.getBoolean("soundNotifications", true);
	        	boolean habilitarVibracion = prefs.getBoolean("vibrationNotifications", true);
	        	Utils.lanzarNotificacion(getApplicationContext(), titulo, R.drawable.ic_launcher, habilitarSonido, habilitarVibracion);
	        }
	        
	        //Cerramos la actividad
	        finish();
	    }
}
