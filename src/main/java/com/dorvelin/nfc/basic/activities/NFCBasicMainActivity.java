/*
 * Home screen that builds the navigation drawer of modules from string arrays, hosts MainFragment,
 * and turns NFC tag intents delivered to onNewIntent into a Reader screen. onCreate must set the
 * theme first, then pass the layout id and title to the base onCreate through a Bundle, and only
 * then look up the drawer views and swap in the fragment. A drawer group click resolves an
 * activity class name from the modules_intents array by group position. The static
 * READER_IS_SHOWING flag decides whether a scanned tag is read in detail or only shakes the bottom
 * panel.
 */
package com.dorvelin.nfc.basic.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.adapters.DrawerListAdapter;
import com.dorvelin.nfc.basic.fragments.AboutDialogFragment;
import com.dorvelin.nfc.basic.fragments.BienvenidaDialogFragment;
import com.dorvelin.nfc.basic.fragments.MainFragment;
import com.dorvelin.nfc.basic.model.AnalyticsManager;
import com.dorvelin.nfc.basic.model.DrawerElement;
import com.dorvelin.nfc.basic.navigationdrawercompat.ActionBarDrawerToggleCompat;
import com.dorvelin.nfc.basic.records.NdefMessageParser;
import com.dorvelin.nfc.basic.records.RecordObject;
import com.dorvelin.nfc.basic.utils.Utils;

import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.codechimp.apprater.AppRater;
import org.donations.DonationsActivity;
import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.ListAdapterWrapper;

public class NFCBasicMainActivity extends NFCBasicReaderBaseActivity implements ActionBar.OnNavigationListener {	

	//Activity Data
	protected static final String TAG = "NFCBasicMainActivity";
	/**
	 * Extra keys under which onNewIntent passes the tag's details to Reader.
	 */
	private static final String MSGS = "msgs";
	private static final String MSGS_TYPE = "msgs_type";
	private static final String UID = "uid";
	private static final String DATA_ACCESS = "data_access";
	private static final String TAG_TYPE = "tag_type";
	private static final String MAX_MESSAGE_SIZE = "max_message_size";
	private static final String CURRENT_MESSAGE_SIZE = "current_message_size";
	private static final String ANDROID_TECHNOLOGIES = "android_technologies";


	//Preferencias
	private static final String PREF_BIENVENIDA = "bienvenida";

	//Controlar si se Muestra o no la pantalla de LECTURA DE UN TAG
	public static boolean READER_IS_SHOWING = false;
	//Drawer
	private DrawerLayout mDrawerLayout;
	//Drawer
	private ExpandableListView mDrawerList;
	//Drawer
	private ActionBarDrawerToggleCompat mDrawerToggle;
	//Drawer
	private String[] modulesIntents;
	//Control Drawer
	private boolean isDrawerLocked = false;
	//Fragment instanciado actualmente
	private MainFragment mainFragment;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme must be set before initBasicConfig calls super.onCreate, which inflates the
		// layout.
		setTheme(R.style.Theme_NFCBasic_ActionBarWithOverlay);		
		initBasicConfig(savedInstanceState);	
		initActionBar();
		initDrawerLayout();
		setMainFragment(new MainFragment());
		recomendacion();		
		initRateApp();
	}

	private void initRateApp(){
		AppRater.app_launched(this);
	}

	/**
	 * A null Bundle on first launch is replaced, so the base onCreate finds CONTENT_VIEW and
	 * ACTION_BAR_TITLE. Existing saved state gets the same two keys added to it.
	 */
	private void initBasicConfig(Bundle savedInstanceState){
		if (savedInstanceState == null){		
			savedInstanceState = new Bundle();
		}
		savedInstanceState.putString("ACTION_BAR_TITLE", getString(R.string.app_name));		
		savedInstanceState.putInt("CONTENT_VIEW", R.layout.main_drawer_layout);
		super.onCreate(savedInstanceState);		
	}

	private void initActionBar(){		
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	private void initDrawerLayout(){
		mDrawerList = (ExpandableListView) findViewById(R.id.left_drawer);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);	
		// The adapter is built from getNavigationDrawer, with one group per entry of the modules
		// array.
		mDrawerList.setAdapter(new DrawerListAdapter(this, getNavigationDrawer()));
		mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				mDrawerList.setItemChecked(groupPosition, true);
				Intent intentModule = null;

				// Position 5 records an analytics view and leaves the app with an ACTION_VIEW
				// intent for a web video. Every other position maps to the class name at the same
				// index in modules_intents, which is filled below; that is early enough because
				// clicks only arrive after setup.
				if (groupPosition == 5){//Ir al video de YouTube
					AnalyticsManager.trackView(NFCBasicMainActivity.this, "PANTALLA_VIDEO_YOUTUBE");
					intentModule = new Intent(Intent.ACTION_VIEW, Uri.parse("http://youtu.be/eaBayyYdSWY")); 
					
				}else{
					try {
						// If the class name cannot be loaded, intentModule stays null, the stack
						// trace is printed, and startActivity below receives null.
						intentModule = new Intent(NFCBasicMainActivity.this, Class.forName(modulesIntents[groupPosition]));
					} catch (ClassNotFoundException e) {					
						e.printStackTrace();						
					}
					// Group 4 also carries the int extra "Writer" set to 6.
					if (groupPosition == 4){
						if (intentModule != null){
							intentModule.putExtra("Writer", 6);
						}
					}	
				}
				//cerrar Drawer			
				if (!isDrawerLocked){					
					mDrawerLayout.closeDrawer(mDrawerList);
				}
				startActivity(intentModule);
				// Returning false leaves the list's own expand/collapse handling in place for
				// groups with children.
				return false;
			}        	
		});
		mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView,
					View view, int groupPosition, int childPosition, long id) {		        	
				return false;
			}
		});
		modulesIntents = getResources().getStringArray(R.array.modules_intents);

		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		// The toggle invalidates the options menu on open and on close, so onPrepareOptionsMenu
		// can hide root_menu while the drawer is open.
		mDrawerToggle = new ActionBarDrawerToggleCompat(this, mDrawerLayout, R.drawable.ic_drawer) {
			/** Called when a drawer has settled in a completely closed state. */
			public void onDrawerClosed(View view) {					
				invalidateOptionsMenu();
			}

			/** Called when a drawer has settled in a completely open state. */
			public void onDrawerOpened(View drawerView) {					
				invalidateOptionsMenu();
			}
		};
		// isDrawerLocked is never set true in this class, so this branch always runs and the
		// drawer starts open.
		if (!isDrawerLocked){			
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			// no necesita el Drawer Bloqueado
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mDrawerLayout.openDrawer(GravityCompat.START);
		}		
	}

	/**
	 * Groups keep the order of the modules array. Only the entries equal to the write_standard and
	 * write_tasks strings get children, from submodules_standards and submodules_tasks
	 * respectively.
	 */
	private List<DrawerElement> getNavigationDrawer(){		
		List<DrawerElement> items = new ArrayList<DrawerElement>();		
		String [] mDrawerItems = getResources().getStringArray(R.array.modules);	
		String [] mDrawerSubitemsStandards = getResources().getStringArray(R.array.submodules_standards);
		String [] mDrawerSubitemsTasks = getResources().getStringArray(R.array.submodules_tasks);
		for (String nameElement : mDrawerItems) {
			DrawerElement element = new DrawerElement();
			element.setName(nameElement);
			if (nameElement.equals(getString(R.string.write_standard))){
				for (String mDrawerSubitemsStandard : mDrawerSubitemsStandards) {
					element.addSubElement(mDrawerSubitemsStandard);
				}
			}
			if (nameElement.equals(getString(R.string.write_tasks))){
				for (String mDrawerSubitemsTask : mDrawerSubitemsTasks) {
					element.addSubElement(mDrawerSubitemsTask);
				}
			}
			items.add(element);
		}
		return items;		
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		// Manejar items actionBAr
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (mDrawerToggle.onOptionsItemSelected(item)){
			return processed;
		}

		// Handle your other action bar items...
		switch (item.getItemId()){
		case R.id.menu_settings: {
			Intent intent = new Intent(this, SettingsActivity.class);
			startActivity(intent);
			break;
		}		
		case R.id.menu_donations:
			startActivity(new Intent(this, DonationsActivity.class));
			overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
			break;
		case R.id.menu_nfc_settings:
			Intent intent_nfc = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(intent_nfc);	
			overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
			break;
		case R.id.menu_about:
			AboutDialogFragment aboutDialogFragment = new AboutDialogFragment(this);
			aboutDialogFragment.show(getSupportFragmentManager());			
			break;
		default:
			processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {		
		// Standard navigation mode is used, so this consumes the event without acting on it.
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Run in onPostCreate, after any state restore, so the toggle's indicator reflects the
		// drawer's current state.
		mDrawerToggle.syncState();
		if (isDrawerLocked){			
			mDrawerLayout.openDrawer(GravityCompat.START);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The drawer adapter is notified on every resume so its rows redraw.
		refreshDrawerLayout();
	}

	private void recomendacion() {
		SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(this);
		// PREF_BIENVENIDA defaults to 1, so the welcome dialog shows on every launch until some
		// other value is stored.
		int recom = prefs.getInt(PREF_BIENVENIDA, 1);
		if (recom == 1){
			//Mostrar Bienvenida
			BienvenidaDialogFragment bienvenidaDialogFragment = new BienvenidaDialogFragment(this);
			bienvenidaDialogFragment.show(this);
		}			
	}


	/** Comprobar datos recibidos al leer TAG **/
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);		
		// When the reader screen is not showing, a scanned tag only shakes MainFragment's
		// sliding_bottom view, so the fragment must already have a view.
		if (!READER_IS_SHOWING) {
			View slidingBottom = mainFragment.getView().findViewById(R.id.sliding_bottom);
			Animation animacion = AnimationUtils.loadAnimation(this, R.anim.short_shake_vertical);
			slidingBottom.startAnimation(animacion);
		} else{	
			Intent intent_reader = new Intent(this, Reader.class);
			// obtenemos el Tag	
			Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);		
			// Ndef.get returns null for tags without NDEF support, which leads to the
			// not-supported crouton at the end. The UID is added either way, but Reader starts
			// only on the NDEF path.
			Ndef tag = Ndef.get(t);		
			/** UID **/
			intent_reader.putExtra(UID, t.getId());
			if (tag != null){
				/** Max Message Size **/
				String value = String.valueOf(tag.getMaxSize());
				intent_reader.putExtra(MAX_MESSAGE_SIZE, value);
				/** Data access **/
				boolean write = tag.isWritable();
				String modo_acceso;
				if (write){
					modo_acceso = getString(R.string.read_write);
				}else{
					modo_acceso = getString(R.string.only_read);
				}		
				// The access text is one line, plus a second one when the tag can be made
				// read-only, e.g. read_write + "\n" + canMakeReadOnly.
				if (tag.canMakeReadOnly()){
					modo_acceso += "\n" + getString(R.string.canMakeReadOnly);
				}
				intent_reader.putExtra(DATA_ACCESS, modo_acceso);
				/** Tag type  **/
				intent_reader.putExtra(TAG_TYPE, tag.getType());

				/** Technologies **/
				ArrayList<String> techs = new ArrayList<String>();
				// The tech list is copied into an ArrayList and back into an array of the same
				// size, so techs_array holds t.getTechList()'s entries in order.
				Collections.addAll(techs, t.getTechList());
				String [] techs_array = new String[techs.size()];
				int index = 0;
				for (String tech : techs) {		
					techs_array[index] = tech;
					index ++;
				}
				intent_reader.putExtra(ANDROID_TECHNOLOGIES, techs_array);

				// Verificamos el Action del Intent
				String action = intent.getAction();
				/** Current Message Size **/
				try{						
					// en caso de estar conectado
					if(tag.isConnected()) {
						NdefMessage m = tag.getNdefMessage();
						intent_reader.putExtra(CURRENT_MESSAGE_SIZE, String.valueOf(m.toByteArray().length));
					}else {									
						// conectar con el tag
						tag.connect();
						NdefMessage m = tag.getNdefMessage();

						if (m != null){
							intent_reader.putExtra(CURRENT_MESSAGE_SIZE, String.valueOf(m.toByteArray().length));
						}else{
							intent_reader.putExtra(CURRENT_MESSAGE_SIZE, "0 ");
						}						
					}	

				}catch (Exception e) {
					Utils.getCrouton(this, R.string.error_no_conocida, Style.ALERT, R.id.crouton).show();
				} finally {
					try {
						tag.close();
					} catch (IOException e) {
					}
				}
				/** Obtener el NdefMessage **/
				if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)){
					// obtenemos el Mensaje
					Parcelable[] rawMsgs = intent.getParcelableArrayExtra(
							NfcAdapter.EXTRA_NDEF_MESSAGES
							);
					NdefMessage[] msgs;

					// Without EXTRA_NDEF_MESSAGES, one message holding a single empty TNF_UNKNOWN
					// record is built instead. So msgs.length is 0 only when the extra is present
					// but empty.
					if (rawMsgs != null){
						msgs = new NdefMessage[rawMsgs.length];

						for (int i = 0; i < rawMsgs.length; i++){

							msgs[i] = (NdefMessage)rawMsgs[i];

						}
					} else {
						// Unknown tag type							
						byte[] empty = new byte[] {};
						NdefRecord record = new NdefRecord(
								NdefRecord.TNF_UNKNOWN, empty, empty, empty
								);
						NdefMessage msg = new NdefMessage(new NdefRecord[] {
								record
						});
						msgs = new NdefMessage[] {
								msg
						};							
					}
					if (msgs.length == 0){		
						intent_reader.putExtra(MSGS, getString(R.string.tag_new_empty));
						intent_reader.putExtra(MSGS_TYPE, getString(R.string.tag_new_empty));
						startActivity(intent_reader);
						overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
					}else{
						try{
							// Only the first message is parsed, and the cast expects parse to
							// return an ArrayList. Any exception, including a failed cast, shows
							// the generic crouton and Reader is not opened.
							List<RecordObject> list_records = NdefMessageParser.parse(msgs[0]);
							ArrayList<RecordObject> records = (ArrayList<RecordObject>) list_records;
							intent_reader.putParcelableArrayListExtra("Records", records);
							startActivity(intent_reader);
							overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
						} catch (Exception e){
							Utils.getCrouton(this, R.string.error_no_conocida, Style.ALERT, R.id.crouton).show();
						}							
					}
				} else {
					Utils.getCrouton(this, "ERROR", Style.ALERT, R.id.crouton).show();
				}				
			} else {
				Utils.getCrouton(this, R.string.tag_new_empty_or_not_supported, Style.ALERT, R.id.crouton).show();
			}
		}
	}

	private void refreshDrawerLayout(){
		// The cast expects the list's adapter to be wrapped in a ListAdapterWrapper.
		if (mDrawerList != null){
			if (mDrawerList.getAdapter() != null){
				((ListAdapterWrapper) mDrawerList.getAdapter()).notifyDataSetChanged();
			}
		}		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Passed on so the drawer toggle can adapt its indicator to the new configuration.
		mDrawerToggle.onConfigurationChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the selected navigation index under "index"; nothing in this class reads it back.
		super.onSaveInstanceState(outState);
		// Serialize the current dropdown position.
		outState.putInt("index", getSupportActionBar().getSelectedNavigationIndex());
	}


	void setMainFragment(MainFragment content){
		// Closes the drawer before swapping content, so the first content leaves it open as
		// launched. Nothing is replaced when the same fragment class is already shown, and only
		// replacements after the first are animated.
		if (mainFragment != null){
			mDrawerLayout.closeDrawer(mDrawerList);
		}
		boolean animate;
		if (mainFragment == null || !mainFragment.getClass().equals(content.getClass())){
			if (mainFragment == null){
				animate = false;
			} else {
				animate = true;
			}
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			if (animate){
				transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
			}
			mainFragment = content;
			transaction.replace(R.id.content_frame, content);
			transaction.commit();
		}		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// root_menu is hidden while the drawer is open; the toggle's invalidateOptionsMenu calls
		// rerun this on each open and close.
		boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerList);
		MenuItem root = menu.findItem(R.id.root_menu);
		if (root != null){
			root.setVisible(!drawerOpen);
		}		
		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates menu_action_mode_main, whose items are handled in onOptionsItemSelected above.
		getSupportMenuInflater().inflate(R.menu.menu_action_mode_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

}
