/*
 * Robolectric tests for the profile screens. They cover listing, creating, editing and deleting
 * rows in the Profiles content provider, writing a profile to a MemoryTag, and applying a profile
 * when a tag is read. Rows go in through store and come out through stored, which renders each as
 * "id:title|description|image", so expectations compare whole rows. The form's choice dialogs are
 * answered by pick, which clicks an item of the dialog shown last, so each pick must follow the
 * click that opens its dialog. setUp installs a launchable "Maps" package so the app picker and
 * the reader have an app to list and start.
 */
package com.dorvelin.nfc.basic.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.provider.model.Profiles;
import com.dorvelin.nfc.basic.utils.NFCBasicUtils;

import device.nfc.MemoryTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.widget.ListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

	private static final String MAPS = "com.example.maps";
	/**
	 * Application context, set in setUp and used for the resolver, preferences and system
	 * services.
	 */
	private Context app;

	@Before
	public void setUp() {
		NfcHost.nfc(true);
		app = RuntimeEnvironment.getApplication();
		PackageInfo maps = new PackageInfo();
		maps.packageName = MAPS;
		maps.applicationInfo = new ApplicationInfo();
		maps.applicationInfo.packageName = MAPS;
		maps.applicationInfo.nonLocalizedLabel = "Maps";
		shadowOf(app.getPackageManager()).installPackage(maps);
		// The activity needs a MAIN/LAUNCHER filter as well as the installed package, since
		// launcher queries match on that filter.
		ComponentName main = new ComponentName(MAPS, MAPS + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	@Test
	public void emptyListShowsItsViewWhoseTapOpensCreateProfile() {
		ListProfiles list = Robolectric.buildActivity(ListProfiles.class).setup().get();
		View empty = list.findViewById(R.id.ll_profiles_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		empty.performClick();
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(CreateProfile.class.getName(), next.getComponent().getClassName());
		// escribir 1 marks a new profile. The edit path passes 0 together with the row's id, title
		// and description.
		assertEquals(1, next.getIntExtra("escribir", 0));
	}

	@Test
	public void createRefusesEmptyTitleThenStoresProfileAndListShowsIt() {
		ListProfiles list = Robolectric.buildActivity(ListProfiles.class).setup().get();
		// Menu item 0 of the list is the add action, which opens CreateProfile the same way the
		// empty view does.
		shadowOf(list).clickMenuItem(0);
		Intent next = shadowOf(list).getNextStartedActivity();
		CreateProfile create = Robolectric.buildActivity(CreateProfile.class, next).setup().get();
		View done = create.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done);
		// With the title empty, done shows no dialog and flags the title field instead.
		done.performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertNotNull(((TextView) create.findViewById(R.id.et_titulo_profile)).getError());
		((TextView) create.findViewById(R.id.et_titulo_profile)).setText("Work");
		create.findViewById(R.id.tb_enable_wifi).performClick();
		create.findViewById(R.id.tb_enable_bluetooth).performClick();
		create.findViewById(R.id.bt_spinner_perfil).performClick();
		// pick(1) chooses the second ringer option. The later pick(0) chooses the only installed
		// app, whose label then shows on the button.
		pick(1);
		create.findViewById(R.id.bt_app_profile).performClick();
		pick(0);
		assertEquals("Maps", ((TextView) create.findViewById(R.id.bt_app_profile)).getText().toString());
		done.performClick();
		// After done, one more dialog asks for an icon. Position 2 is stored as image 2 and shown
		// as the Bluetooth icon in the list.
		pick(2);
		assertTrue(create.isFinishing());
		// The toggled wifi and bluetooth show as 1 in the first and third characters of the
		// description, followed by the ringer and app parts.
		assertEquals(Arrays.asList("1:Work|101011" + MAPS + "|2"), stored());

		// Hands CreateProfile's result back to the list so it reloads. The row is then taken from
		// the adapter directly, without waiting for layout.
		shadowOf(list).receiveResult(next, shadowOf(create).getResultCode(), null);
		View row = ((ListView) list.findViewById(R.id.listProfiles)).getAdapter().getView(0, null, null);
		assertEquals("Work", ((TextView) row.findViewById(R.id.tv_profile_title)).getText().toString());
		assertEquals(R.drawable.ic_bluetooth,
				shadowOf(((ImageView) row.findViewById(R.id.iv_profile_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void editFillsFormFromDescriptionAndSavesChange() {
		store(1, "Work", "110011" + MAPS);
		ListProfiles list = Robolectric.buildActivity(ListProfiles.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listProfiles);
		// A long click opens the list's action mode, whose menu_edit starts CreateProfile for that
		// row.
		lv.performItemLongClick(lv.getChildAt(0), 0, 0);
		list.findViewById(R.id.menu_edit).performClick();
		CreateProfile edit = Robolectric.buildActivity(CreateProfile.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("Work", text(edit, R.id.et_titulo_profile));
		// From "110011" the first three characters map to the wifi, data and bluetooth toggles, so
		// wifi and data come up on and bluetooth off.
		assertTrue(((CompoundButton) edit.findViewById(R.id.tb_enable_wifi)).isChecked());
		assertTrue(((CompoundButton) edit.findViewById(R.id.tb_enable_data)).isChecked());
		assertFalse(((CompoundButton) edit.findViewById(R.id.tb_enable_bluetooth)).isChecked());
		assertEquals(edit.getString(R.string.vibracion), text(edit, R.id.bt_spinner_perfil));
		assertEquals("Maps", text(edit, R.id.bt_app_profile));
		((TextView) edit.findViewById(R.id.et_titulo_profile)).setText("Office");
		edit.findViewById(R.id.tb_enable_bluetooth).performClick();
		edit.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
		pick(4);
		// 200 is the result code an edit returns.
		assertEquals(200, shadowOf(edit).getResultCode());
		// Only the bluetooth character flips, from 110 to 111, and the icon pick replaces image 2
		// with 4.
		assertEquals(Arrays.asList("1:Office|111011" + MAPS + "|4"), stored());
	}

	@Test
	public void deleteFromActionModeAndBySwipeWithUndo() {
		// "000-1-1" is what the form stores with every toggle off, no ringer choice and no app.
		store(1, "A", "000-1-1");
		store(2, "B", "000-1-1");
		ActivityController<ListProfiles> controller = Robolectric.buildActivity(ListProfiles.class).setup();
		ListProfiles list = controller.get();
		ListView lv = (ListView) list.findViewById(R.id.listProfiles);
		lv.performItemLongClick(lv.getChildAt(0), 0, 0);
		list.findViewById(R.id.menu_delete).performClick();
		// The action-mode delete removes the row from the provider at once.
		assertEquals(Arrays.asList("2:B|000-1-1|2"), stored());
		assertEquals(1, lv.getCount());

		// A swipe only hides the row. The undo bar's second child restores it, and after a second
		// swipe the row leaves the provider only once the activity stops.
		swipe(lv);
		assertEquals(0, lv.getCount());
		ViewGroup bar = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		bar.getChildAt(1).performClick();
		assertEquals(1, lv.getCount());
		swipe(lv);
		controller.pause().stop();
		assertEquals(0, stored().size());

		store(3, "C", "000-1-1");
		// With swipeToDelete off, the same gesture leaves the row in place.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("swipeToDelete", false).commit();
		lv = (ListView) Robolectric.buildActivity(ListProfiles.class).setup().get().findViewById(R.id.listProfiles);
		swipe(lv);
		assertEquals(1, lv.getCount());
	}

	@Test
	public void updateAndDeleteNotifyTheCursorsOfAList() {
		store(1, "A", "000-1-1");
		// A cursor from a plain query on the list URI. Each update or delete on that URI should
		// notify its observers once.
		Cursor c = app.getContentResolver().query(Profiles.CONTENT_URI, null, null, null, null);
		final int[] changes = { 0 };
		c.registerContentObserver(new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange) {
				changes[0]++;
			}
		});
		ContentValues v = new ContentValues();
		v.put("anotacion_titulo", "B");
		app.getContentResolver().update(Profiles.CONTENT_URI, v, "_id = ?", new String[] { "1" });
		assertEquals(1, changes[0]);
		app.getContentResolver().delete(Profiles.CONTENT_URI, "_id = ?", new String[] { "1" });
		// The count rises by exactly one per change, so neither change is notified twice.
		assertEquals(2, changes[0]);
		c.close();
	}

	@Test
	public void rowTapWritesProfileToTagAndReadingItAppliesProfile() {
		// The writer's phone-hand animations restart each other: frames only as the clock moves.
		ShadowChoreographer.setPaused(true);
		// The description sets wifi off and data and bluetooth on, then holds the ringer and app
		// parts ending in the Maps package.
		store(1, "Work", "011011" + MAPS);
		ListProfiles list = Robolectric.buildActivity(ListProfiles.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listProfiles);
		// A plain tap, unlike the long click, starts WriterProfiles to write the row.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(WriterProfiles.class.getName(), next.getComponent().getClassName());
		MemoryTag tag = MemoryTag.ndef(null, 256, true, false);
		// Delivering the discovery intent to the running writer performs the write.
		Robolectric.buildActivity(WriterProfiles.class, next).setup().newIntent(tag.intent(NfcAdapter.ACTION_TAG_DISCOVERED));
		NdefRecord[] records = tag.getMessage().getRecords();
		// The first record's MIME type marks the tag as a profile. The second record's payload is
		// compared only by its ending, title then description.
		assertEquals("nfcbasic/profile", new String(records[0].toMimeType()));
		assertTrue(new String(records[1].getPayload()).endsWith("Work|011011" + MAPS));

		// Reading applies the profile: wifi goes off, bluetooth on and the ringer to vibrate, Maps
		// is started, and a notification is posted whose ticker ends in the title.
		ReaderProfiles reader = read(tag);
		assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
		assertEquals(MAPS, shadowOf(reader).getNextStartedActivity().getComponent().getPackageName());
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertTrue(notice.tickerText.toString().endsWith(": Work"));
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notice.defaults);
		assertTrue(reader.isFinishing());
	}

	@Test
	public void noRingerChoiceAndNoAppAreStoredKeptOnEditAndNotApplied() {
		Intent i = new Intent(app, CreateProfile.class).putExtra("escribir", 1);
		CreateProfile create = Robolectric.buildActivity(CreateProfile.class, i).setup().get();
		((TextView) create.findViewById(R.id.et_titulo_profile)).setText("Quiet");
		create.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
		pick(0);
		// No ringer choice and no app stay as "-1" in the description, and the icon pick at
		// position 0 is stored as image 0.
		assertEquals(Arrays.asList("1:Quiet|000-1-1|0"), stored());

		i = new Intent(app, CreateProfile.class).putExtra("escribir", 0).putExtra("titulo", "Quiet")
				.putExtra("id", "1").putExtra("descripcion", "000-1-1");
		CreateProfile edit = Robolectric.buildActivity(CreateProfile.class, i).setup().get();
		// Editing that row leaves both buttons on their prompt texts. Saving keeps the description
		// unchanged and changes only the image, to 1.
		assertEquals(edit.getString(R.string.select_profile), text(edit, R.id.bt_spinner_perfil));
		assertEquals(edit.getString(R.string.text_apps), text(edit, R.id.bt_app_profile));
		edit.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_done).performClick();
		pick(1);
		assertEquals(Arrays.asList("1:Quiet|000-1-1|1"), stored());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showNotifications", false).commit();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Set before reading so that applying the profile would have to change it. It stays
		// vibrate because the description makes no ringer choice.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		ReaderProfiles reader = read(MemoryTag.ndef(new NdefMessage(new NdefRecord[] {
				NFCBasicUtils.createMimeRecord("nfcbasic/profile", "nfcbasic"),
				NFCBasicUtils.createTextRecord("Quiet|000-1-1", true) }), 256, true, false));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		// No app is started for "-1", and with showNotifications off no notification is posted.
		assertNull(shadowOf(reader).getNextStartedActivity());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void descriptionEndingMidFieldIsAppliedUpToItsEnd() {
		// Descriptions cut short after the bluetooth character, or partway into the rest, are
		// applied as far as they go: wifi off and bluetooth on in both cases.
		for (String description : new String[] { "0010", "001011" }) {
			ReaderProfiles reader = read(MemoryTag.ndef(new NdefMessage(new NdefRecord[] {
					NFCBasicUtils.createMimeRecord("nfcbasic/profile", "nfcbasic"),
					NFCBasicUtils.createTextRecord("Short|" + description, true) }), 256, true, false));
			assertFalse(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
			assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
			assertTrue(reader.isFinishing());
		}
	}

	/**
	 * Resolves the NDEF intent with the profile MIME type through the package manager, so the call
	 * fails on a null target unless some activity declares a matching filter. The resolved class
	 * name is set on the intent before ReaderProfiles is built with it.
	 */
	private ReaderProfiles read(MemoryTag tag) {
		Intent intent = tag.intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("nfcbasic/profile");
		ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(app, target.activityInfo.name);
		return Robolectric.buildActivity(ReaderProfiles.class, intent).setup().get();
	}

	/**
	 * Idles first so the list has laid out and row 0 exists. It then drags from x 10 to x 300
	 * across the middle of that row within 20 ms, making a horizontal swipe gesture.
	 */
	private static void swipe(ListView lv) {
		ShadowLooper.idleMainLooper();
		View row = lv.getChildAt(0);
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, y, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Icon choices come as a grid with id myGrid and other choices as the dialog's list. The
	 * clicked view comes from the adapter, so handlers that read the view get a real one.
	 */
	private static void pick(int position) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		AdapterView<?> items = dialog.findViewById(R.id.myGrid) != null
				? (AdapterView<?>) dialog.findViewById(R.id.myGrid) : dialog.getListView();
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	/**
	 * _id is set explicitly so that stored, which orders by _id, lists rows in a known order. The
	 * image is always 2 here.
	 */
	private void store(int id, String title, String description) {
		ContentValues v = new ContentValues();
		v.put("_id", id);
		v.put("anotacion_id", String.valueOf(id));
		v.put("anotacion_titulo", title);
		v.put("anotacion_descripcion", description);
		v.put("anotacion_imagen", 2);
		app.getContentResolver().insert(Profiles.CONTENT_URI, v);
	}

	private List<String> stored() {
		List<String> rows = new ArrayList<String>();
		Cursor c = app.getContentResolver().query(Profiles.CONTENT_URI, null, null, null, "_id");
		while (c.moveToNext()) {
			// Columns are read by position: 4 is the annotation id, 1 the title, 2 the description
			// and 3 the image, matching what store puts in.
			rows.add(c.getString(4) + ":" + c.getString(1) + "|" + c.getString(2) + "|" + c.getInt(3));
		}
		c.close();
		return rows;
	}
}
