/*
 * Tests the WriteTasks list screen and its dialogs, then the writer they launch. click() picks a
 * list row and returns the dialog it opened; a dialog choice starts WriterTasks, and written()
 * runs that writer against a blank in-memory tag and reports what it stored as "extra|task". The
 * expected strings match the codes ReaderTasksTest feeds the reader. rotate(), and a bare rebuild
 * from saved state, check that open dialogs are recreated on the new activity instance; the
 * brightness tests check its live preview and its restore.
 */
package com.dorvelin.nfc.basic.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Adapter;
import android.widget.TextView;

import com.andreabaccega.widget.FormEditText;
import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.activities.NFCBasicBaseActivityTest;
import com.dorvelin.nfc.basic.model.DefaultTask;
import com.dorvelin.nfc.basic.records.NdefMessageParser;
import com.dorvelin.nfc.basic.records.RecordObject;

import device.nfc.MemoryTag;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.NumberPicker;
import org.holoeverywhere.widget.SeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WriteTasksTest {

	private ActivityController<WriteTasks> controller;
	private WriteTasks tasks;

	@Before
	public void setUp() {
		ShadowChoreographer.setPaused(true);
		NfcHost.nfc(true);
		// Installed before the screen is built, so the song dialog has two rows to list.
		SongsProvider.install();
		controller = Robolectric.buildActivity(WriteTasks.class).setup();
		tasks = controller.get();
	}

	/** A frame passes, so the dialogs' posted clicks run (the choreographer is paused for the endless animations). */
	private static void idle() {
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private AlertDialog click(int position) {
		((ListView) tasks.findViewById(R.id.listWrite)).performItemClick(null, position, position);
		idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A rotation: the screen is rebuilt from its saved state and gets the retained fragments. */
	private void rotate() {
		Bundle state = new Bundle();
		controller.pause().saveInstanceState(state).stop();
		// Taken after stop and before destroy, as during a configuration change, and handed to the
		// new controller before setup so the new activity can find it.
		Object retained = tasks.onRetainNonConfigurationInstance();
		controller.destroy();
		controller = Robolectric.buildActivity(WriteTasks.class);
		shadowOf(controller.get()).setLastNonConfigurationInstance(retained);
		tasks = controller.setup(state).get();
		idle();
	}

	/** Opens the writer the list started, taps a blank tag and gives "extra|task" as written. */
	private String written() {
		idle();
		Intent next = shadowOf(tasks).getNextStartedActivity();
		MemoryTag tag = MemoryTag.ndef(null, 256, true, false);
		WriterTasks writer = Robolectric.buildActivity(WriterTasks.class, next).setup().get();
		writer.onNewIntent(tag.intent(NfcAdapter.ACTION_TECH_DISCOVERED));
		// The writer reports RESULT_FIRST_USER after writing, and the list screen finishes when it
		// receives this code.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(writer).getResultCode());
		assertEquals("nfcbasic/task", tag.getMessage().getRecords()[0].toMimeType());
		List<RecordObject> texts = NdefMessageParser.parse(tag.getMessage());
		// The first two parsed records are expected to be the extra and the task code, in that
		// order.
		return texts.get(0).getContenido() + "|" + texts.get(1).getContenido();
	}

	@Test
	public void listsTasksInReaderOrderAndWritesPlainTask() {
		// The order matches the reader's task codes: index 0 is Wi-Fi, 8 the screen timeout and 11
		// brightness.
		int[] titles = { R.string.wifi, R.string.data, R.string.bluetooth, R.string.battery, R.string.compass,
				R.string.silent, R.string.vibrate, R.string.calendar, R.string.change_screen, R.string.music,
				R.string.music_player, R.string.change_brightness };
		Adapter adapter = ((ListView) tasks.findViewById(R.id.listWrite)).getAdapter();
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(tasks.getString(titles[i]), ((DefaultTask) adapter.getItem(i)).getTitle());
		}
		// Row 3, battery, opens no dialog and starts the writer at once, with the extra and the
		// task both "3".
		click(3);
		// The intent is peeked rather than taken, because written() consumes the started intent;
		// the same intent is then returned as the writer's result.
		Intent next = shadowOf(tasks).peekNextStartedActivityForResult().intent;
		assertEquals("3|3", written());
		shadowOf(tasks).receiveResult(next, Activity.RESULT_FIRST_USER, null);
		assertTrue(tasks.isFinishing());
	}

	@Test
	public void onOffAndNumberDialogsAddTheirExtra() {
		// On the on/off dialog, negative appends false and positive appends true; on the number
		// picker, the chosen value replaces the extra.
		click(2).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("2false|2false", written());
		click(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("0true|0true", written());
		AlertDialog picker = click(8);
		((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("45|8", written());
	}

	@Test
	public void eventNeedsTitle() {
		// With the title left empty, the dialog starts nothing and shows the calendar title error
		// toast, so a fresh dialog is opened for the retry.
		click(7).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(shadowOf(tasks).getNextStartedActivity());
		assertEquals(tasks.getString(R.string.error_titulo_calendar),
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		AlertDialog event = click(7);
		((FormEditText) event.findViewById(R.id.et_titulo_calendar)).setText("Cena");
		event.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Cena|7", written());
	}

	@Test
	public void songAndBrightnessDialogs() {
		AlertDialog songs = click(9);
		assertEquals(SongsProvider.SONGS.length, songs.getListView().getCount());
		// Picking row 1 of the song list writes the second song's file path as the extra.
		songs.getListView().performItemClick(null, 1, 1);
		assertEquals(SongsProvider.SONGS[1][2] + "|9", written());
		AlertDialog brightness = click(11);
		((SeekBar) brightness.findViewById(R.id.brightbar)).setProgress(5);
		brightness.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("20|11", written());
	}

	/** A drag previews its brightness; back restores the system value and the window's. */
	@Test
	public void brightnessBackKeyRestoresTheOriginal() {
		Settings.System.putInt(tasks.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		AlertDialog brightness = click(11);
		SeekBar bar = (SeekBar) brightness.findViewById(R.id.brightbar);
		bar.setProgress(200);
		// Called reflectively because no touch gesture ends the drag; the release writes the new
		// brightness to system settings.
		ReflectionHelpers.callInstanceMethod(bar, "onStopTrackingTouch");
		assertEquals(200, Settings.System.getInt(tasks.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		brightness.onBackPressed();
		idle();
		assertEquals(102, Settings.System.getInt(tasks.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		// 102 of 255 is 0.4 on the window's 0 to 1 scale, so the window is back to the original
		// value as well.
		assertEquals(0.4f, tasks.getWindow().getAttributes().screenBrightness, 0.001f);
		assertNull(shadowOf(tasks).getNextStartedActivity());
	}

	/** Each dialog, rotated or restored after the process was killed, is rebuilt on the live screen. */
	@Test
	public void dialogsFollowRotationAndProcessRestore() {
		Settings.System.putInt(tasks.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
		// Covers the Wi-Fi on/off, event title, number picker and brightness dialogs; the
		// brightness value is set first so the last step can check the restore.
		for (int position : new int[] { 0, 7, 8, 11 }) {
			click(position);
			rotate();
			assertSame(tasks, NFCBasicBaseActivityTest.owner(ShadowDialog.getLatestDialog()));
			// A second dialog is opened, then the activity is rebuilt from saved state with no
			// retained instance, as happens after the process was killed.
			click(position);
			Bundle state = new Bundle();
			controller.saveInstanceState(state);
			controller = Robolectric.buildActivity(WriteTasks.class).setup(state);
			tasks = controller.get();
			idle();
			assertSame(tasks, NFCBasicBaseActivityTest.owner(ShadowDialog.getLatestDialog()));
		}
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0.4f, tasks.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
