/*
 * Base activity for the app's screens. A subclass passes the layout id, the action bar title and
 * an optional home-up flag in the Bundle it hands to onCreate; this class then sets up the action
 * bar and checks the NFC adapter. On each resume it reapplies the saved theme color and
 * orientation from default shared preferences. The color is painted as a layered action-bar
 * background, and oldBackground keeps the last layer so the next color change cross-fades from it.
 * Below Jelly Bean the background is set through a Drawable.Callback and a Handler instead of
 * directly.
 */
package com.dorvelin.nfc.basic.activities;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.fragments.NFCDisabledDialogFragment;
import com.dorvelin.nfc.basic.fragments.NoNFCDialogFragment;
import com.dorvelin.nfc.basic.utils.ContextManager;
import com.google.analytics.tracking.android.EasyTracker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.drawable.ColorDrawable;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;

public class NFCBasicBaseActivity extends Activity{


	private Drawable oldBackground = null;

	/**
	 * Static so any class can read the theme color. It reads the "currentColor" int through
	 * ContextManager's context and falls back to the platform holo_blue_dark when it is unset.
	 */
	public static int getCurrentColor(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ContextManager.getContext());
		int colorSave = prefs.getInt("currentColor", ContextManager.getContext()
				.getResources().getColor(android.R.color.holo_blue_dark));
		return colorSave;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated whether or not an NFC adapter exists; on devices without one the
		// no-NFC dialog is shown over the screen, and its OK finishes it.
		checkNFC();
		// savedInstanceState must be non-null and must carry CONTENT_VIEW;
		// NFCBasicMainActivity.initBasicConfig creates a Bundle when the system passes null.
		// HOME_UP defaults to true when absent.
		setContentView(savedInstanceState.getInt("CONTENT_VIEW"));
		boolean home_up = savedInstanceState.getBoolean("HOME_UP", true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(home_up);
		getSupportActionBar().setHomeButtonEnabled(home_up);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setTitle(savedInstanceState.getString("ACTION_BAR_TITLE"));
	}

	/** Verificar Adaptador NFC **/
	private void checkNFC(){
		// A null adapter means the device has no NFC hardware, so the no-NFC dialog is shown; a
		// present but disabled adapter gets the disabled-NFC dialog instead.
		NfcAdapter nfc_adapter = NfcAdapter.getDefaultAdapter(this);	
		if (nfc_adapter == null){
			NoNFCDialogFragment noNFCDialogFragment = new NoNFCDialogFragment(this);
			noNFCDialogFragment.show(this);
		} else {
			boolean status = nfc_adapter.isEnabled();			
			if (!status) {
				NFCDisabledDialogFragment nfcDisabledDialogFragment = new NFCDisabledDialogFragment(this);						
				nfcDisabledDialogFragment.show(this);		
			}					
		}
	}	


	@Override
	protected void onResume(){
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		//Recuperar color de la sesion anterior
		int colorSave = prefs.getInt("currentColor", getResources().getColor(R.color.holo_blue_dark));
		// A stored 0 clears oldBackground, so setAppColor paints without a transition. Any other
		// value is loaded as a drawable resource and becomes the transition's starting layer.
		int oldDrawable = prefs.getInt(0, 0);
		if (oldDrawable == 0){
			oldBackground = null;
		}else{
			oldBackground = getResources().getDrawable(prefs.getInt(0, 0));
		}
		// Color is applied after oldBackground is resolved above, because setAppColor fades from
		// it.
		setAppColor(colorSave);
		setAppOrientation();
	}

	/**
	 * @param views donde quieres aplicar el color de la app
	 */
	protected void setButtonsStyle(View...views){	
		for (View v : views){
			// Each view's background must be a StateListDrawable whose current state is a
			// LayerDrawable holding a GradientDrawable with id shape_id, or the casts throw
			// ClassCastException. Only the current state's shape is recolored.
			StateListDrawable bgDrawable = (StateListDrawable) v.getBackground();
			LayerDrawable layerDrawable = (LayerDrawable)bgDrawable.getCurrent();
			GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_id);
			shape.setColor(getCurrentColor());
		}
	}

	/**
	 * Reads "lockToPortrait" (default false): true locks portrait, false lets the sensor choose
	 * any of the four orientations.
	 */
	void setAppOrientation(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean lockOrientation = prefs.getBoolean("lockToPortrait", false);
		if (lockOrientation){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
	}

	/**
	 * Same mapping as the no-argument overload, but driven by the caller's flag instead of the
	 * stored preference.
	 */
	void setAppOrientation(boolean orientation){
		if (orientation){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
	}


	void setAppColor(int colorInteger) {		
		// flag becomes true if either the platform ActionBar or the ActionBarSherlock ActionBar
		// class loads; only then is the background repainted.
		boolean flag = false;
		try {
			Class.forName("android.app.ActionBar");
			flag = true;		
		} catch (ClassNotFoundException e) {
			try {
				Class.forName("com.actionbarsherlock.app.ActionBar");
				flag = true;			
			} catch (ClassNotFoundException e1) {
			}			
		}
		if (flag) {
			// Layer 0 is the flat color and layer 1 is the actionbar_bottom drawable drawn over
			// it.
			Drawable newBackground = new ColorDrawable(colorInteger);
			Drawable gradientBottomLine = getResources().getDrawable(R.drawable.actionbar_bottom);
			Drawable[] layers = new Drawable[2];				
			layers[0] = newBackground;
			layers[1] = gradientBottomLine;
			LayerDrawable ld = new LayerDrawable(layers);	
			if (oldBackground == null){
				// Below Jelly Bean the drawable is handed to drawableCallback, and invalidateSelf
				// makes that callback install it as the action bar background.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					ld.setCallback(drawableCallback);
					ld.invalidateSelf();
				}else {
					getSupportActionBar().setBackgroundDrawable(ld);
				}			
			} else {
				// With a previous background, a TransitionDrawable fades from the old layers to
				// the new ones over 200 ms.
				TransitionDrawable td = new TransitionDrawable(new Drawable[] { oldBackground, ld });
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					td.setCallback(drawableCallback);
				} else {
					getSupportActionBar().setBackgroundDrawable(td);
				}//Fin if else
				td.startTransition(200);
			}//Fin if else	
			// Remembered so the next call fades from this color.
			oldBackground = ld;
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setDisplayShowTitleEnabled(true);		
		}// Fin if
	}



	private final Handler handler = new Handler();

	/**
	 * Turns each invalidation into setBackgroundDrawable and runs scheduled frames, such as the
	 * TransitionDrawable's, on handler. This is what lets the older-API path animate.
	 */
	private final Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getSupportActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			handler.postAtTime(what, when);
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		//Recuperar color de la sesion anterior
		int colorSave = prefs.getInt("currentColor", getResources().getColor(R.color.holo_blue_dark));
		// Repeats onResume's color restore so a state restore also repaints; orientation is not
		// reapplied here.
		int oldDrawable = prefs.getInt(0, 0);
		if (oldDrawable == 0){
			oldBackground = null;
		}else{
			oldBackground = getResources().getDrawable(prefs.getInt(0, 0));
		}
		setAppColor(colorSave);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed;
		// Handle item selection
		switch (item.getItemId()) {
		// The home/up icon finishes this activity instead of navigating to a parent.
		case android.R.id.home:
			finish();
			processed = true;
			break;
		default:
			processed = super.onOptionsItemSelected(item);
		} //Fin switch
		return processed;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-out animation pair runs after super.onBackPressed has finished the activity.
		overridePendingTransition(R.anim.rail_out_1, R.anim.rail_out_2);
	}

	//google analytics
	@Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

	@Override
	public void onDestroy() {
		// Croutons for this activity are cleared before teardown so none stay queued against it.
		Crouton.clearCroutonsForActivity(this);
		super.onDestroy();
	}

}
