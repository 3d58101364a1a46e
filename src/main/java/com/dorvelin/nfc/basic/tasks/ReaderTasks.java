/*
 * Handles an NFC tag dispatch by reading the NDEF messages from the launching intent, taking the
 * content of the last parsed record of the first message as a task code, and running the matching
 * action. Most tasks change a device setting, post a notification if the user's preferences allow
 * it, and close at once; the battery, compass, vibrate and music tasks stay on screen instead.
 * Those longer-lived tasks set fields (battery, sensorManager, vibrate, mp) that the lifecycle
 * callbacks check to register, stop, restore or release what was started. Tasks that need an
 * argument read it from the second record of the first message.
 */
package com.dorvelin.nfc.basic.tasks;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivity;
import com.dorvelin.nfc.basic.model.Rose;
import com.dorvelin.nfc.basic.records.NdefMessageParser;
import com.dorvelin.nfc.basic.records.RecordObject;
import com.dorvelin.nfc.basic.tasks.random.MainActivity;
import com.dorvelin.nfc.basic.utils.Utils;

import java.util.Calendar;
import java.util.List;

import org.holoeverywhere.preference.PreferenceManager;
import org.holoeverywhere.preference.SharedPreferences;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

/**
 * Implements the legacy SensorListener so the compass view can receive orientation readings
 * between onResume and onPause.
 */
public class ReaderTasks extends NFCBasicBaseActivity implements SensorListener {

	/**
	 * Task codes read from the tag: the leading digit when the content carries a boolean,
	 * otherwise the whole content parsed as a number.
	 */
	private static final int WIFI = 0;
	private static final int TRESG = 1;
	private static final int BLUETOOTH = 2;
	private static final int BATTERY = 3;
	private static final int BRUJULA = 4;
	private static final int SILENT = 5;
	private static final int VIBRATE = 6;
	private static final int CALENDAR = 7;
	private static final int SCREEN = 8;
	private static final int MUSIC = 9;
	private static final int MUSIC_PLAYER = 10;
	private static final int BRIGHTNESS = 11;

	private TextView batteryHealthValue;
	private TextView batteryLevelValue;
	private TextView batteryTechnologyValue;
	private TextView batteryStatusValue;
	private TextView batteryTemperatureValue;
	private TextView batteryVoltageValue;
	private ImageView batteryImageValue;
	/**
	 * Set by doTask so that onPause and onDestroy undo only what the chosen task started.
	 */
	private boolean vibrate = false;
	private boolean battery = false;
	private Vibrator vibrator;
	/**
	 * Screen-off timeout read before the vibrate task overwrites it, and written back when the
	 * activity pauses or is destroyed.
	 */
	private int defTimeOut = 0;

	/**
	 * Extra names of the ACTION_BATTERY_CHANGED broadcast that the battery receiver reads.
	 */
	private static final String STATUS = "status";
	private static final String HEALTH = "health";
	private static final String LEVEL = "level";
	private static final String TECHNOLOGY = "technology";
	private static final String TEMPERATURE = "temperature";
	private static final String VOLTAGE = "voltage";

	private SensorManager sensorManager;
	private Rose rose;
	/**
	 * Orientation sensor id, used both when registering the listener and to filter
	 * onSensorChanged.
	 */
	private static final int sensor = SensorManager.SENSOR_ORIENTATION;

	/**
	 * Created by the music task; stopped on pause and released on destroy.
	 */
	private MediaPlayer mp;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must run first, because it is the only place super.onCreate is called; the action bar
		// and content views are not usable before that call.
		this.initBasicConfig(savedInstanceState);
		this.readingTask(getIntent());

	}

	/**
	 * Passes the app name under ACTION_BAR_TITLE into the bundle given to the base activity's
	 * onCreate. On a fresh start savedInstanceState is null, so an empty bundle is created first.
	 * It then turns off the action bar's home/up affordance.
	 */
	private void initBasicConfig(Bundle savedInstanceState) {
		if (savedInstanceState == null)
			savedInstanceState = new Bundle();
		savedInstanceState.putString("ACTION_BAR_TITLE",
				getString(R.string.app_name));

		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);

	}

	private void readingTask(Intent intent) {

		List<RecordObject> mensaje;

		NdefMessage msgs[] = null;
		// When the intent carries no NDEF messages, a single empty record of unknown type is
		// substituted so the parse below still has a message to work on.
		Parcelable[] rawMsgs = intent
				.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMsgs != null) {
			msgs = new NdefMessage[rawMsgs.length];
			for (int i = 0; i < rawMsgs.length; i++) {
				msgs[i] = (NdefMessage) rawMsgs[i];
			}

		} else {

			// Unknown tag type
			byte[] empty = new byte[0];
			NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN,
					empty, empty, empty);
			NdefMessage msg = new NdefMessage(new NdefRecord[] { record });
			msgs = new NdefMessage[] { msg };
		}
		// An empty array from the extra skips all processing, and the activity then stays open
		// with nothing set by this code.
		if (msgs.length != 0) {
			String cadena;
			try {
				// Only the last record of the first message is used as the task code. Any failure
				// while parsing it, including an empty record list where get(-1) throws, closes
				// the activity.
				mensaje = NdefMessageParser
						.parse(msgs[0]);
				cadena = mensaje.get(mensaje.size() - 1).getContenido();
			} catch (Exception e) {

				 e.printStackTrace();
				 finish();
				 return;
			}
			// A non-numeric code or argument, or a missing second record, closes the activity;
			// other runtime exceptions from doTask are not caught here.
			try {
				doTask(cadena, msgs);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				finish();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				finish();
			}
		}

	}

	/*
	 * Battery receiver
	 */
	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		// Called with the current battery state as soon as the receiver is registered, since
		// ACTION_BATTERY_CHANGED is sticky, and again on each change. It resets the layout and
		// looks up the views every time before filling them.
		@Override
		public void onReceive(Context context, Intent intent) {

			setContentView(R.layout.battery);
			initViewsBattery();

			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {

				batteryLevelValue.setText(" "
						+ String.valueOf(intent.getIntExtra(LEVEL, 0)) + "%");
				// Voltage arrives in millivolts and temperature in tenths of a degree; for
				// example, 3850 is shown as 3.85V and 285 as 28.5c.
				batteryVoltageValue.setText(" "
						+ String.valueOf(intent.getIntExtra(VOLTAGE, 0) / 1000.0f)
						+ "V");
				batteryTemperatureValue.setText(" "
						+ String.valueOf(intent.getIntExtra(TEMPERATURE, 0) / 10.0f)
						+ "c");
				batteryTechnologyValue.setText(" "
						+ intent.getStringExtra(TECHNOLOGY));

				String strStatus;
				// A missing status or health extra defaults to 1, which matches none of the named
				// constants and so shows the unknown text.
				int status = intent.getIntExtra(STATUS, 1);
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					strStatus = getString(R.string.charging);
				} else if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
					strStatus = getString(R.string.discharging);
				} else if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING) {
					strStatus = getString(R.string.notcharging);
				} else if (status == BatteryManager.BATTERY_STATUS_FULL) {
					strStatus = getString(R.string.full);
				} else {
					strStatus = getString(R.string.unknown);
				}
				batteryStatusValue.setText(" " + strStatus);

				String strHealth;
				int health = intent.getIntExtra(HEALTH, 1);
				if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
					strHealth = getString(R.string.good);
				} else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
					strHealth = getString(R.string.overheat);
				} else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
					strHealth = getString(R.string.dead);
				} else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
					strHealth = getString(R.string.overvoltage);
				} else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
					strHealth = getString(R.string.failure);
				} else {
					strHealth = getString(R.string.unknown);
				}
				batteryHealthValue.setText(" " + strHealth);

			}

			// Runs for any intent, outside the action check. A level above 40 shows the green
			// icon, so a level of exactly 40 shows red.
			if (intent.getIntExtra(LEVEL, 0) > 40) {
				batteryImageValue.setImageResource(R.drawable.green_battery);
			} else
				batteryImageValue.setImageResource(R.drawable.red_battery);

		}

	};

	/**
	 * Must follow setContentView(R.layout.battery). It caches the value views and tints every
	 * value text and icon with the base activity's current color.
	 */
	private void initViewsBattery() {
		batteryLevelValue = (TextView) findViewById(R.id.batterylevelValue);
		batteryVoltageValue = (TextView) findViewById(R.id.batteryvoltageValue);
		batteryTemperatureValue = (TextView) findViewById(R.id.batterytemperatureValue);
		batteryTechnologyValue = (TextView) findViewById(R.id.batterytechologyValue);
		batteryStatusValue = (TextView) findViewById(R.id.batterystatusValue);
		batteryHealthValue = (TextView) findViewById(R.id.batteryhealthValue);
		batteryImageValue = (ImageView) findViewById(R.id.iv_battery);
		((TextView) findViewById(R.id.batterylevelValue))
				.setTextColor(getCurrentColor());

		((TextView) findViewById(R.id.batteryvoltageValue))
				.setTextColor(getCurrentColor());
		((TextView) findViewById(R.id.batterytemperatureValue))
				.setTextColor(getCurrentColor());
		((TextView) findViewById(R.id.batterytechologyValue))
				.setTextColor(getCurrentColor());
		((TextView) findViewById(R.id.batterystatusValue))
				.setTextColor(getCurrentColor());
		((TextView) findViewById(R.id.batteryhealthValue))
				.setTextColor(getCurrentColor());
		((ImageView) findViewById(R.id.iv_level)).getDrawable().setColorFilter(getCurrentColor(),
				PorterDuff.Mode.SRC_ATOP);
		((ImageView) findViewById(R.id.iv_voltaje)).getDrawable().setColorFilter(getCurrentColor(),
				PorterDuff.Mode.SRC_ATOP);
		((ImageView) findViewById(R.id.iv_thermometer)).getDrawable().setColorFilter(getCurrentColor(),
				PorterDuff.Mode.SRC_ATOP);
		((ImageView) findViewById(R.id.iv_tecnologia)).getDrawable().setColorFilter(getCurrentColor(),
				PorterDuff.Mode.SRC_ATOP);
		((ImageView) findViewById(R.id.iv_estado)).getDrawable().setColorFilter(getCurrentColor(),
				PorterDuff.Mode.SRC_ATOP);
		((ImageView) findViewById(R.id.iv_calidad)).getDrawable().setColorFilter(getCurrentColor(),
				PorterDuff.Mode.SRC_ATOP);

	}

	/**
	 * Parses the code as follows: content containing true or false is split into a one-digit task
	 * and a boolean, so 0true gives task 0 (WIFI) with on set to true. Otherwise the whole string
	 * is the task, so 9 gives MUSIC. Integer.valueOf throws NumberFormatException on anything
	 * else, and readingTask handles that.
	 */
	@SuppressWarnings("deprecation")
	private void doTask(String cadena, NdefMessage[] msgs) {
		int task;
		if (cadena.contains("true") || cadena.contains("false")) {
			task = Integer.valueOf(cadena.substring(0, 1));
		} else
			task = Integer.valueOf(cadena);

		boolean on;
		/*
		 * Check the user selected preferences
		 */
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Each notification preference defaults to true when it has never been set.
		boolean showNotifications = prefs.getBoolean("showNotifications", true);
		boolean soundNotifications = prefs
				.getBoolean("soundNotifications", true);
		boolean vibrationNotifications = prefs.getBoolean(
				"vibrationNotifications", true);

		// A value that matches no case runs no action and leaves the activity open.
		switch (task) {

		case WIFI:
			// Boolean.valueOf yields true only for the text true, ignoring case; any other text
			// turns the feature off.
			on = Boolean.valueOf(cadena.substring(1));
			Utils.enableDisableWifi(getApplicationContext(), on);
			if (showNotifications)
				Utils.lanzarNotificacion(getApplicationContext(),
						getString(R.string.wifi), R.drawable.ic_wifi,
						soundNotifications, vibrationNotifications);
			finish();
			break;

		case TRESG:
			on = Boolean.valueOf(cadena.substring(1));
			Utils.enableDisableMobileData(getApplicationContext(), on);
			if (showNotifications)
				Utils.lanzarNotificacion(getApplicationContext(),
						getString(R.string.data), R.drawable.ic_data,
						soundNotifications, vibrationNotifications);
			finish();
			break;

		case BLUETOOTH:
			on = Boolean.valueOf(cadena.substring(1));
			Utils.enableDisableBluetooth(on);
			if (showNotifications)
				Utils.lanzarNotificacion(getApplicationContext(),
						getString(R.string.bluetooth), R.drawable.ic_bluetooth,
						soundNotifications, vibrationNotifications);
			finish();
			break;

		case BATTERY:
			// The activity stays open: the receiver draws the battery screen, and the flag lets
			// onDestroy unregister it.
			registerReceiver(mBatInfoReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
			battery = true;
			break;
		case BRUJULA:
			// Only the view and the manager are set here. The listener is registered in onResume,
			// which runs after onCreate, and then feeds the rose through onSensorChanged.
			rose = new Rose(this);
			setContentView(rose);
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

			break;
		case SILENT:
			Utils.setSilentRingerMode(getApplicationContext());
			if (showNotifications)
				Utils.lanzarNotificacion(getApplicationContext(),
						getString(R.string.silent), R.drawable.ic_silent,
						soundNotifications, vibrationNotifications);

			finish();
			break;
		case VIBRATE:
			setContentView(R.layout.vibrate);
			// Makes the phone shake (vibration)
			final ImageView phone_android = (ImageView) findViewById(R.id.iv_phone_vibrate);
			// Two instances of the same shake animation restart each other when they end, so the
			// phone image keeps shaking until the activity goes away.
			final Animation animacion = AnimationUtils.loadAnimation(this,
					R.anim.long_shake_horizontal);
			phone_android.startAnimation(animacion);
			final Animation animacion2 = AnimationUtils.loadAnimation(this,
					R.anim.long_shake_horizontal);
			animacion.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					phone_android.startAnimation(animacion2);
				}
			});
			animacion2.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					phone_android.startAnimation(animacion);
				}
			});

			vibrate = true;

			// Saves the current timeout, or 30 if the setting is absent, before writing -1 to it;
			// onPause and onDestroy write the saved value back.
			defTimeOut = android.provider.Settings.System
					.getInt(getContentResolver(),
							android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
							30);

			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT, -1);

			// With repeat index 0 the pattern restarts from its beginning: no delay, 400 ms on, no
			// pause. The vibration is therefore continuous until vibrator.cancel runs in onPause
			// or onDestroy.
			vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 0, 400, 0 }; // OFF/ON/OFF/ON...
			vibrator.vibrate(pattern, 0);

			break;
		case CALENDAR:

			// Get desired text to be inserted in the calendar
			NdefRecord recordCalendar[] = { msgs[0].getRecords()[1] };

			List<RecordObject> mensaje2 = NdefMessageParser
					.parse(new NdefMessage(recordCalendar));
			String titulo = mensaje2.get(0).getContenido();

			// Set desired calendar event and ask to edit it
			Calendar cal = Calendar.getInstance();
			Intent intentCal = new Intent(Intent.ACTION_EDIT);
			intentCal.setType("vnd.android.cursor.item/event");
			intentCal.putExtra("beginTime", cal.getTimeInMillis());
			intentCal.putExtra("allDay", true);
			intentCal.putExtra("rrule", "FREQ=YEARLY");
			intentCal.putExtra("endTime", cal.getTimeInMillis() + 60 * 60
					* 1000);
			intentCal.putExtra("title", titulo);
			startActivity(intentCal);
			overridePendingTransition(R.anim.rail_in_1, R.anim.rail_in_2);
			finish();

			break;
		case SCREEN:
			NdefRecord recordScreen[] = { msgs[0].getRecords()[1] };
			List<RecordObject> mensajeScreen = NdefMessageParser
					.parse(new NdefMessage(recordScreen));
			String segundos = mensajeScreen.get(0).getContenido();

			// The tag holds seconds and the setting takes milliseconds, so 30 becomes 30000.
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
					(1000 * Integer.parseInt(segundos)));

			if (showNotifications)
				Utils.lanzarNotificacion(getApplicationContext(),
						getString(R.string.change_screen),
						R.drawable.ic_time_screen_off, soundNotifications,
						vibrationNotifications);
			finish();
			break;
		case MUSIC:
			setContentView(R.layout.vibrate);
			final ImageView iv = (ImageView) findViewById(R.id.iv_phone_vibrate);
			iv.setImageResource(R.drawable.music_icon);
			// Reuses the vibrate layout with a music icon and alternates the splash2 and splash
			// animations in the same restart loop.
			final Animation animacion3 = AnimationUtils.loadAnimation(this,
					R.anim.splash2);
			iv.startAnimation(animacion3);
			final Animation animacion4 = AnimationUtils.loadAnimation(this,
					R.anim.splash);

			animacion3.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					iv.startAnimation(animacion4);
				}
			});
			animacion4.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation animation) {
					iv.startAnimation(animacion3);
				}
			});
			NdefRecord recordMusic[] = { msgs[0].getRecords()[1] };
			List<RecordObject> mensajeMusic = NdefMessageParser
					.parse(new NdefMessage(recordMusic));
			String path = mensajeMusic.get(0).getContenido();

			// prepare is synchronous, so the file is loaded before start; any failure shows a
			// toast and closes the activity. On success the activity stays open while playing,
			// onPause stops playback and onDestroy releases the player.
			mp = new MediaPlayer();
			try {
				mp.setDataSource(path);

				mp.prepare();
				mp.start();
			} catch (Exception e) {
				Toast.makeText(this, "ERROR!", Toast.LENGTH_SHORT).show();
				finish();
			}
			break;
		case MUSIC_PLAYER:
			// Hands off to the MainActivity screen and closes this one.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case BRIGHTNESS:
			NdefRecord recordBrightness[] = { msgs[0].getRecords()[1] };
			List<RecordObject> mensajeBrightness = NdefMessageParser
					.parse(new NdefMessage(recordBrightness));
			// The parsed value is clamped inside changeBrightness.
			int brightness = Integer.valueOf(mensajeBrightness.get(0)
					.getContenido());
			this.changeBrightness(brightness);
			if (showNotifications)
				Utils.lanzarNotificacion(getApplicationContext(),
						getString(R.string.change_brightness),
						R.drawable.ic_display, soundNotifications,
						vibrationNotifications);
			finish();
			break;
		}

	}

	/**
	 * Clamps the value to 0..255 (300 becomes 255, -5 becomes 0). It then switches brightness mode
	 * to manual so the stored value applies, and writes the value to system settings. Finally it
	 * sets the current window's brightness as a fraction, so 128 gives about 0.502.
	 */
	private void changeBrightness(int brightness) {
		brightness = Math.max(0, Math.min(255, brightness));
		ContentResolver cResolver = this.getContentResolver();
		android.provider.Settings.System.putInt(cResolver,
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
				android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		android.provider.Settings.System.putInt(cResolver,
				android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);

		// Current screen brightness
		WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
		layoutpars.screenBrightness = brightness / (float) 255;
		getWindow().setAttributes(layoutpars);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (vibrate) {
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
					defTimeOut);
			vibrator.cancel();
		}
		// Only onDestroy releases the player; onPause stops it but keeps the instance.
		if (mp != null) {
			if (mp.isPlaying())
				mp.stop();
			mp.release();
		}
		// Unregisters only when the battery task registered the receiver, since unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if (battery)
			unregisterReceiver(mBatInfoReceiver);

	}

	@Override
	public void onResume() {
		super.onResume();
		// sensorManager is non-null only for the compass task, which also created rose.
		if (sensorManager != null) {
			sensorManager.registerListener(this, sensor);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen stops the vibration and restores the timeout; onResume does not start
		// either of them again.
		if (vibrate) {
			android.provider.Settings.System.putInt(getContentResolver(),
					android.provider.Settings.System.SCREEN_OFF_TIMEOUT,
					defTimeOut);
			vibrator.cancel();
		}
		if (mp != null) {
			if (mp.isPlaying())
				mp.stop();
		}
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		if (sensor == SensorManager.SENSOR_ORIENTATION) {
			// values[0] is the azimuth in degrees, truncated toward zero, so 123.7 becomes 123.
			int orientation = (int) values[0];
			rose.setDirection(orientation);
		}

	}

}
