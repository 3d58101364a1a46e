package com.dorvelin.nfc.basic.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.widget.Adapter;

import com.dorvelin.nfc.basic.NfcHost;
import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.model.DefaultTask;
import com.dorvelin.nfc.basic.records.NdefMessageParser;
import com.dorvelin.nfc.basic.records.RecordObject;

import device.nfc.MemoryTag;

import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WriteTasksTest {

	private WriteTasks tasks;

	@Before
	public void setUp() {
		ShadowChoreographer.setPaused(true);
		NfcHost.nfc(true);
		SongsProvider.install();
		tasks = Robolectric.buildActivity(WriteTasks.class).setup().get();
	}

	private AlertDialog click(int position) {
		((ListView) tasks.findViewById(R.id.listWrite)).performItemClick(null, position, position);
		ShadowLooper.idleMainLooper();
		tasks.getSupportFragmentManager().executePendingTransactions();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Opens the writer the list started, taps a blank tag and gives "extra|task" as written. */
	private String written() {
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(tasks).getNextStartedActivity();
		MemoryTag tag = MemoryTag.ndef(null, 256, true, false);
		WriterTasks writer = Robolectric.buildActivity(WriterTasks.class, next).setup().get();
		writer.onNewIntent(tag.intent(NfcAdapter.ACTION_TECH_DISCOVERED));
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(writer).getResultCode());
		assertEquals("nfcbasic/task", tag.getMessage().getRecords()[0].toMimeType());
		List<RecordObject> texts = NdefMessageParser.parse(tag.getMessage());
		return texts.get(0).getContenido() + "|" + texts.get(1).getContenido();
	}

	@Test
	public void listsTasksInReaderOrderAndWritesPlainTask() {
		int[] titles = { R.string.wifi, R.string.data, R.string.bluetooth, R.string.battery, R.string.compass,
				R.string.silent, R.string.vibrate, R.string.calendar, R.string.change_screen, R.string.music,
				R.string.music_player, R.string.change_brightness };
		Adapter adapter = ((ListView) tasks.findViewById(R.id.listWrite)).getAdapter();
		assertEquals(titles.length, adapter.getCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(tasks.getString(titles[i]), ((DefaultTask) adapter.getItem(i)).getTitle());
		}
		click(3);
		Intent next = shadowOf(tasks).peekNextStartedActivityForResult().intent;
		assertEquals("3|3", written());
		shadowOf(tasks).receiveResult(next, Activity.RESULT_FIRST_USER, null);
		assertTrue(tasks.isFinishing());
	}

	@Test
	public void songDialogWritesChosenPath() {
		AlertDialog songs = click(9);
		assertEquals(SongsProvider.SONGS.length, songs.getListView().getCount());
		songs.getListView().performItemClick(null, 1, 1);
		assertEquals(SongsProvider.SONGS[1][2] + "|9", written());
	}
}
