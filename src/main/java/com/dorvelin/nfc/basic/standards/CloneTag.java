/*
 * Clones a tag in two scans. While leer is true, the next NFC intent reads the tag's NDEF message
 * and stores it. leer then turns false, and later intents go to clonar with the stored message.
 * Two animations restart each other to show the screen is waiting.
 */
package com.dorvelin.nfc.basic.standards;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicWriterBaseActivity;
import com.dorvelin.nfc.basic.model.AnalyticsManager;
import com.dorvelin.nfc.basic.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;

import org.holoeverywhere.widget.TextView;

public class CloneTag extends NFCBasicWriterBaseActivity{

	// Current mode: true while reading the source tag
	private boolean leer = true;
	
	// NdefMessage to be cloned
	private NdefMessage ndefMessageAClonar;
	
	// Views
	private ImageView loading;
	private TextView texto;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// initBasicConfig calls super.onCreate with the layout id, so it has to run before the
		// views below are looked up.
		initBasicConfig(savedInstanceState);

		showLock = false;
		
		AnalyticsManager.trackView(this, "PANTALLA_CLONAR");
		
		loading = (ImageView)findViewById(R.id.ivTag);
		texto = (TextView) findViewById(R.id.textView1);
		
		final Animation animacion = AnimationUtils.loadAnimation(this,R.anim.splash2);
		loading.startAnimation(animacion);
		
		// The two animations restart each other in a loop
		final Animation animacion2 = AnimationUtils.loadAnimation(this,R.anim.splash);
		animacion.setAnimationListener(new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationEnd(Animation animation) {
			loading.startAnimation(animacion2);
			}
		});

		animacion2.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationEnd(Animation animation) {
			loading.startAnimation(animacion);
			}
		});
		
	}
	
	private void initBasicConfig(Bundle savedInstanceState){
		Bundle map;
		// When a saved state exists, its bundle is reused, and the keys are written into it before
		// it is passed to super.onCreate.
		if (savedInstanceState == null) {
			map = new Bundle();
		} else {
			map = savedInstanceState;
		}
			
		map.putString("ACTION_BAR_TITLE", getString(R.string.clone));
		map.putInt("CONTENT_VIEW", R.layout.clone_tag);

		super.onCreate(map);
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		// leer changes only from true to false here, so after one successful read every later tag
		// goes to clonar.
		if(leer){
			leer_tag(intent);
		}else{
			clonar(intent, ndefMessageAClonar);
		}
		
	}
	
	private void leer_tag(Intent intent){
		
		Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// Ndef.get returns null for tags that do not support NDEF; the else branch reports that.
		Ndef tag = Ndef.get(t);

		if (tag != null) {

			try {

				// Connect only when needed; connecting a tag that is already connected throws.
				if (!tag.isConnected()) {
					tag.connect();
				}
				
				//Lee mensaje
				NdefMessage m = tag.getNdefMessage();
				
				// Keep the message and wait for the target tag
					leer = false;
					ndefMessageAClonar = m;
					// Switch the icon and prompt to ask for the target tag.
					loading.setImageResource(R.drawable.scan);
					texto.setText(R.string.scan);
				
			} catch (Exception e) {
				// On any failure leer stays true, so the next tag is read again as the source.
				Utils.getCrouton(this, R.string.error_no_conocida, Style.ALERT, R.id.crouton).show();
			} finally {
				try {
					// Runs after success or failure; an error while closing is ignored.
					tag.close();
				} catch (IOException e) {
				}
			}
		} else {
			Utils.getCrouton(this, R.string.tag_new_empty_or_not_supported, Style.ALERT, R.id.crouton).show();
		}
		
	}
	
}
