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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RandomPlayerTest.TargetSdk19Context.class)
public class RandomPlayerTest {

	/** The app targets SDK 19, where the platform lets implicit service intents through. */
	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class TargetSdk19Context extends ShadowContextImpl {
		@Implementation
		@Override
		protected void validateServiceIntent(Intent service) {
		}
	}

	private static final String ACTION = "com.dorvelin.nfc.basic.tasks.random.action.";

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ShadowChoreographer.setPaused(true);
	}

	/** The action of the next started service, checked to reach MusicService through the manifest. */
	private String sent() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(MusicService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		return intent.getAction().substring(ACTION.length());
	}

	@Test
	public void buttonsAndPlayPauseKeySendActions() {
		MainActivity player = Robolectric.setupActivity(MainActivity.class);
		int[] buttons = { R.id.playbutton, R.id.pausebutton, R.id.skipbutton, R.id.rewindbutton, R.id.stopbutton };
		String[] actions = { "PLAY", "PAUSE", "SKIP", "REWIND", "STOP" };
		for (int i = 0; i < buttons.length; i++) {
			player.findViewById(buttons[i]).performClick();
			assertEquals(actions[i], sent());
		}
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
		assertEquals("TOGGLE_PLAYBACK", sent());
	}

	@Test
	public void mediaKeysAndNoisyAudioSendActions() {
		int[] keys = { KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE,
				KeyEvent.KEYCODE_MEDIA_STOP, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS };
		String[] actions = { "TOGGLE_PLAYBACK", "PLAY", "PAUSE", "STOP", "SKIP", "REWIND" };
		for (int i = 0; i < keys.length; i++) {
			app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
					new KeyEvent(KeyEvent.ACTION_DOWN, keys[i])));
			ShadowLooper.idleMainLooper();
			assertEquals(actions[i], sent());
		}
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY)));
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		ShadowLooper.idleMainLooper();
		assertEquals("PAUSE", sent());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void serviceAnswersEachAction() {
		List<ShadowMediaPlayer> players = SongsProvider.install();
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class, new Intent(ACTION + "PLAY"))
				.create().startCommand(0, 1);
		ShadowMediaPlayer player = players.get(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(isSong(player.getDataSource()));
		assertTrue(shadowOf((AudioManager) app.getSystemService(AudioManager.class)).getLastAudioFocusRequest() != null);
		String[] actions = { "PAUSE", "TOGGLE_PLAYBACK", "TOGGLE_PLAYBACK", "PLAY" };
		ShadowMediaPlayer.State[] states = { ShadowMediaPlayer.State.PAUSED, ShadowMediaPlayer.State.STARTED,
				ShadowMediaPlayer.State.PAUSED, ShadowMediaPlayer.State.STARTED };
		for (int i = 0; i < actions.length; i++) {
			service.withIntent(new Intent(ACTION + actions[i])).startCommand(0, i + 2);
			assertEquals(states[i], player.getState());
		}
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		service.withIntent(new Intent(ACTION + "REWIND")).startCommand(0, 6);
		assertEquals(0, player.getCurrentPositionRaw());
		service.withIntent(new Intent(ACTION + "SKIP")).startCommand(0, 7);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(isSong(player.getDataSource()));
		service.withIntent(new Intent(ACTION + "STOP")).startCommand(0, 8);
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(1, players.size());
	}

	@Test
	public void serviceStopsWithoutSongs() {
		MusicService service = Robolectric.buildService(MusicService.class, new Intent(ACTION + "PLAY"))
				.create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private static boolean isSong(DataSource source) {
		for (String[] song : SongsProvider.SONGS) {
			if (DataSource.toDataSource(song[2]).equals(source)) {
				return true;
			}
		}
		return false;
	}
}
