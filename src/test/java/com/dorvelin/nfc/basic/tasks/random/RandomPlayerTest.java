/*
 * Tests the random music player's MainActivity and MusicService using the songs from
 * SongsProvider. Buttons, keys and media broadcasts only start the service with an action intent.
 * sent() takes each such intent in order, checks its action and that the manifest routes it to
 * MusicService, and the test then delivers it by hand with startCommand to check the player's
 * state through the captured shadows.
 */
package com.dorvelin.nfc.basic.tasks.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.dorvelin.nfc.basic.R;
import com.dorvelin.nfc.basic.tasks.SongsProvider;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RandomPlayerTest {

	/**
	 * The full action is this prefix plus a name such as PLAY, SKIP or TOGGLE_PLAYBACK.
	 */
	private static final String ACTION = "com.dorvelin.nfc.basic.tasks.random.action.";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowChoreographer.setPaused(true);
	}

	/** The next started service, checked to carry the action and to reach MusicService through the manifest. */
	private Intent sent(String action) {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(ACTION + action, intent.getAction());
		assertEquals(MusicService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		return intent;
	}

	/** Play, pause, the play/pause key, rewind, skip and stop, each delivered to the service. */
	@Test
	public void playerButtonsAndKeyDriveTheService() {
		List<ShadowMediaPlayer> players = SongsProvider.install();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.playbutton).performClick();
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, sent("PLAY"))
				.create().startCommand(0, 1);
		ShadowMediaPlayer player = players.get(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(isSong(player.getDataSource()));
		assertTrue(shadowOf((AudioManager) app.getSystemService(AudioManager.class)).getLastAudioFocusRequest() != null);
		KeyEvent playPause = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		Object[] presses = { R.id.pausebutton, playPause, playPause, R.id.playbutton };
		String[] actions = { "PAUSE", "TOGGLE_PLAYBACK", "TOGGLE_PLAYBACK", "PLAY" };
		ShadowMediaPlayer.State[] states = { ShadowMediaPlayer.State.PAUSED, ShadowMediaPlayer.State.STARTED,
				ShadowMediaPlayer.State.PAUSED, ShadowMediaPlayer.State.STARTED };
		for (int i = 0; i < presses.length; i++) {
			// The identity comparison tells the key event apart from the Integer button ids stored
			// in the same array.
			if (presses[i] == playPause) {
				activity.dispatchKeyEvent(playPause);
			} else {
				activity.findViewById((Integer) presses[i]).performClick();
			}
			service.withIntent(sent(actions[i])).startCommand(0, i + 2);
			assertEquals(states[i], player.getState());
		}
		// Five seconds of playback move the position forward, so the rewind check below has
		// something to undo.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		activity.findViewById(R.id.rewindbutton).performClick();
		service.withIntent(sent("REWIND")).startCommand(0, 6);
		// The seek completes once the next frame lifts the layout barrier of the buttons' new icons.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(player.getCurrentPositionRaw() < 1000);
		activity.findViewById(R.id.skipbutton).performClick();
		service.withIntent(sent("SKIP")).startCommand(0, 7);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(isSong(player.getDataSource()));
		activity.findViewById(R.id.stopbutton).performClick();
		service.withIntent(sent("STOP")).startCommand(0, 8);
		// END means the player was released; with only one player in the list, skip reused the
		// same MediaPlayer instead of creating another.
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(1, players.size());
	}

	@Test
	public void mediaKeysAndNoisyAudioSendActions() {
		int[] keys = { KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE,
				KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS };
		String[] actions = { "TOGGLE_PLAYBACK", "PLAY", "PAUSE", "STOP", "SKIP", "REWIND" };
		for (int i = 0; i < keys.length; i++) {
			// Each ACTION_DOWN media key maps to one action, and the looper idles so the receiver
			// runs before sent() looks for the intent.
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
					new KeyEvent(KeyEvent.ACTION_DOWN, keys[i])));
			ShadowLooper.idleMainLooper();
			sent(actions[i]);
		}
		// A key-up sends nothing and the noisy-audio broadcast sends PAUSE, so exactly one intent
		// follows these two broadcasts.
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY)));
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		ShadowLooper.idleMainLooper();
		sent("PAUSE");
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void serviceStopsWithoutSongs() {
		// Without install() the store has no songs, so PLAY leaves the service nothing to play and
		// it stops itself.
		MusicService service = Robolectric.buildService(MusicService.class, new Intent(ACTION + "PLAY"))
				.create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/**
	 * Returns true when the source equals the data source of any SongsProvider path, since either
	 * song may be chosen.
	 */
	private static boolean isSong(DataSource source) {
		for (String[] song : SongsProvider.SONGS) {
			if (DataSource.toDataSource(song[2]).equals(source)) {
				return true;
			}
		}
		return false;
	}
}
