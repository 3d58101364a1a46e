package com.dorvelin.nfc.basic.tasks.random;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.dorvelin.nfc.basic.tasks.Cancion;
import com.dorvelin.nfc.basic.utils.NFCBasicUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Plays the device's songs in random order. Answers the action intents sent by MainActivity and
 * MusicIntentReceiver, and holds the audio focus through AudioFocusHelper while it plays.
 */
public class MusicService extends Service implements MusicFocusable,
		MediaPlayer.OnCompletionListener {

	private static final String ACTION_PLAY = "com.dorvelin.nfc.basic.tasks.random.action.PLAY";
	private static final String ACTION_PAUSE = "com.dorvelin.nfc.basic.tasks.random.action.PAUSE";
	private static final String ACTION_SKIP = "com.dorvelin.nfc.basic.tasks.random.action.SKIP";
	private static final String ACTION_REWIND = "com.dorvelin.nfc.basic.tasks.random.action.REWIND";
	private static final String ACTION_STOP = "com.dorvelin.nfc.basic.tasks.random.action.STOP";
	private static final String ACTION_TOGGLE_PLAYBACK = "com.dorvelin.nfc.basic.tasks.random.action.TOGGLE_PLAYBACK";

	enum State {
		Stopped, Playing, Paused
	}

	State mState = State.Stopped;

	private MediaPlayer mPlayer;
	private AudioFocusHelper mAudioFocusHelper;
	private ArrayList<Cancion> mCanciones;
	private final Random mRandom = new Random();

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
		mCanciones = NFCBasicUtils.obtener_music(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (ACTION_PLAY.equals(action)) {
			processPlay();
		} else if (ACTION_PAUSE.equals(action)) {
			processPause();
		} else if (ACTION_TOGGLE_PLAYBACK.equals(action)) {
			if (mState == State.Playing) {
				processPause();
			} else {
				processPlay();
			}
		} else if (ACTION_SKIP.equals(action)) {
			if (mAudioFocusHelper.requestFocus()) {
				playRandomSong();
			}
		} else if (ACTION_REWIND.equals(action)) {
			if (mState != State.Stopped) {
				mPlayer.seekTo(0);
			}
		} else if (ACTION_STOP.equals(action)) {
			release();
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	/** Resumes the current song, or starts a random one when stopped. */
	private void processPlay() {
		if (!mAudioFocusHelper.requestFocus()) {
			return;
		}
		if (mState == State.Stopped) {
			playRandomSong();
		} else {
			mPlayer.setVolume(1.0f, 1.0f);
			mPlayer.start();
			mState = State.Playing;
		}
	}

	private void processPause() {
		if (mState == State.Playing) {
			mPlayer.pause();
			mState = State.Paused;
		}
	}

	/** Plays a song picked at random; with no songs (or an unreadable one) the service stops. */
	private void playRandomSong() {
		if (mCanciones.isEmpty()) {
			release();
			stopSelf();
			return;
		}
		Cancion cancion = mCanciones.get(mRandom.nextInt(mCanciones.size()));
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnCompletionListener(this);
		} else {
			mPlayer.reset();
		}
		try {
			mPlayer.setDataSource(cancion.getPath());
			mPlayer.prepare();
			mPlayer.start();
			mState = State.Playing;
		} catch (IOException e) {
			Log.e("MusicService", "Cannot play " + cancion.getPath(), e);
			release();
			stopSelf();
		}
	}

	private void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mState = State.Stopped;
		mAudioFocusHelper.abandonFocus();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playRandomSong();
	}

	/** Back to full volume, and playing again if the loss of focus had paused the player. */
	@Override
	public void onGainedAudioFocus() {
		if (mState == State.Playing) {
			mPlayer.setVolume(1.0f, 1.0f);
			mPlayer.start();
		}
	}

	/** Lowers the volume when ducking is allowed, otherwise pauses until the focus comes back. */
	@Override
	public void onLostAudioFocus(boolean canDuck) {
		if (mState == State.Playing) {
			if (canDuck) {
				mPlayer.setVolume(0.1f, 0.1f);
			} else {
				mPlayer.pause();
			}
		}
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
