/*
 * Drives the ReaderTasks activity as if a tag written by the task writer were tapped. read()
 * builds an NDEF message of a task MIME record followed by two text records (the extra, then the
 * task code), lets the package manager pick the target activity, and starts it. Each test then
 * checks, through Robolectric shadows, the device effect a task code should cause: Wi-Fi,
 * Bluetooth, ringer, notifications, battery readout, compass drawing, vibration, system settings,
 * launched editors and media playback. Settings, notifications and services belong to the shared
 * test application, so results are read back from app.
 */
package com.dorvelin.nfc.basic.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.model.Rose;
import com.dorvelin.nfc.basic.tasks.random.MainActivity;
import com.dorvelin.nfc.basic.utils.NFCBasicUtils;

import device.nfc.MemoryTag;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.holoeverywhere.preference.PreferenceManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ReaderTasksTest {

	private Context app;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		// With the choreographer paused, frame callbacks run only when the test advances the main
		// looper, as the battery test does with idleMainLooper.
		ShadowChoreographer.setPaused(true);
		NfcHost.nfc(true);
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
	}

	/** A tap on a tag WriterTasks wrote: the platform picks the activity from the manifest. */
	private ActivityController<ReaderTasks> read(String extra, String task) {
		// Record order is what the reader relies on: MIME type first, then the extra, then the
		// task code, so read("45", "8") puts 45 in the second record and 8 in the third.
		NdefMessage message = new NdefMessage(new NdefRecord[] {
				NFCBasicUtils.createMimeRecord("nfcbasic/task", "nfcbasic"),
				NFCBasicUtils.createTextRecord(extra, true), NFCBasicUtils.createTextRecord(task, true) });
		// The type and default category are set so that resolveActivity matches the manifest's
		// NDEF_DISCOVERED filter as an implicit launch would; an activity filter without a
		// CATEGORY_DEFAULT match is not chosen.
		Intent tap = MemoryTag.ndef(message, 256, true, false).intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.setType("nfcbasic/task").addCategory(Intent.CATEGORY_DEFAULT);
		ResolveInfo info = app.getPackageManager().resolveActivity(tap, 0);
		assertEquals(ReaderTasks.class.getName(), info.activityInfo.name);
		// setClassName makes the resolved intent explicit, so the built activity receives the tag
		// intent as its launch intent.
		return Robolectric.buildActivity(ReaderTasks.class, tap.setClassName(app, info.activityInfo.name)).setup();
	}

	private static String text(ReaderTasks reader, int id) {
		return ((TextView) reader.findViewById(id)).getText().toString();
	}

	@Test
	public void wifiOnOffNotifiesAsSettingsSay() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Task 0 with the suffix "true" turns Wi-Fi on, posts one notification with sound and
		// vibration, and finishes the reader.
		assertTrue(read("0true", "0true").get().isFinishing());
		assertTrue(wifi.isWifiEnabled());
		Notification notice = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name) + ": " + app.getString(R.string.wifi), notice.tickerText);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notice.defaults);
		notifications.cancelAll();
		// With showNotifications false, the second read must still change Wi-Fi but post nothing;
		// commit writes synchronously, so the reader already sees the value.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showNotifications", false).commit();
		read("0false", "0false");
		assertFalse(wifi.isWifiEnabled());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void bluetoothDataAndSilent() {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		// Codes 2 and 1 take a true or false suffix, while 5 has none and sets the ringer to
		// silent.
		read("2true", "2true");
		assertTrue(bluetooth.isEnabled());
		read("2false", "2false");
		assertFalse(bluetooth.isEnabled());
		assertTrue(read("1true", "1true").get().isFinishing());
		read("5", "5");
		assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
	}

	@Test
	public void batteryScreenFromBroadcast() {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40)
				.putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING).putExtra("health", BatteryManager.BATTERY_HEALTH_OVERHEAT);
		// The broadcast is sent sticky before the reader starts, so the reader's receiver gets
		// this intent as soon as it registers.
		app.sendStickyBroadcast(battery);
		ReaderTasks reader = read("3", "3").get();
		// Values are shown with a leading space, so level 40 appears as " 40%".
		assertEquals(" 40%", text(reader, R.id.batterylevelValue));
		assertEquals(" " + app.getString(R.string.charging), text(reader, R.id.batterystatusValue));
		assertEquals(" " + app.getString(R.string.overheat), text(reader, R.id.batteryhealthValue));
		ImageView level = (ImageView) reader.findViewById(R.id.iv_battery);
		assertEquals(R.drawable.red_battery, shadowOf(level.getDrawable()).getCreatedFromResId());
		// Level 40 shows the red icon and 41 the green one, so the colour boundary lies between
		// them; the receiver only runs once the main looper idles.
		reader.sendBroadcast(battery.putExtra("level", 41));
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		level = (ImageView) reader.findViewById(R.id.iv_battery);
		assertEquals(R.drawable.green_battery, shadowOf(level.getDrawable()).getCreatedFromResId());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void compassTurnsWithOrientationSensor() {
		ReaderTasks reader = read("4", "4").get();
		ViewGroup content = (ViewGroup) reader.findViewById(android.R.id.content);
		Rose rose = (Rose) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		// A 90-degree azimuth is expected to turn the rose so its red half sits left of centre
		// (x=35) and its dark gray half right of centre (x=65) on a 100x100 bitmap.
		reader.onSensorChanged(SensorManager.SENSOR_ORIENTATION, new float[] { 90, 0, 0 });
		// Reading real pixels back needs the native graphics mode set on this test.
		Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		rose.layout(0, 0, 100, 100);
		rose.draw(new Canvas(drawn));
		assertEquals(Color.RED, drawn.getPixel(35, 50));
		assertEquals(Color.DKGRAY, drawn.getPixel(65, 50));
	}

	@Test
	public void vibrateScreenUntilLeft() {
		// A known timeout is set first, so the test can see it replaced by -1 while the phone
		// vibrates and restored on pause.
		Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 60000);
		ActivityController<ReaderTasks> reader = read("6", "6");
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(reader.get().findViewById(R.id.iv_phone_vibrate).getAnimation() != null);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertArrayEquals(new long[] { 0, 400, 0 }, shadowOf(vibrator).getPattern());
		assertEquals(-1, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
		// Leaving the screen must stop the 0, 400, 0 vibration pattern and put the 60000 ms
		// timeout back.
		reader.pause();
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(60000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 0));
	}

	@Test
	public void calendarEditorAndRandomPlayerOpen() {
		// For code 7 the extra becomes the event title; for code 10 the extra is not checked, and
		// the reader opens the random player's MainActivity.
		Intent edit = shadowOf(read("Cena", "7").get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("vnd.android.cursor.item/event", edit.getType());
		assertEquals("Cena", edit.getStringExtra("title"));
		Intent player = shadowOf(read("10", "10").get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), player.getComponent().getClassName());
	}

	@Test
	public void screenTimeoutAndBrightnessSettings() throws Exception {
		// Code 8 reads the extra as seconds, so 45 becomes a 45000 ms screen timeout.
		read("45", "8");
		assertEquals(45000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT));
		// Code 11 with 300 ends at the 255 maximum, switches brightness to manual and sets the
		// window's own brightness to 1.0, the top of its 0 to 1 scale.
		ReaderTasks reader = read("300", "11").get();
		assertEquals(255, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
	}

	@Test
	public void songPlaysOrToldMissing() {
		// Installed before the reader starts, so the player it creates is captured as
		// players.get(0).
		List<ShadowMediaPlayer> players = SongsProvider.install();
		ActivityController<ReaderTasks> reader = read(SongsProvider.SONGS[0][2], "9");
		assertEquals(DataSource.toDataSource(SongsProvider.SONGS[0][2]), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		reader.pause();
		assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(0).getState());
		// A path with no registered media info cannot be played, so the reader shows an "ERROR!"
		// toast and finishes.
		assertTrue(read("/sdcard/Music/none.mp3", "9").get().isFinishing());
		assertEquals("ERROR!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
	}
}
