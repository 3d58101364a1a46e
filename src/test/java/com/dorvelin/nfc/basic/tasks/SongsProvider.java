/*
 * Sets up two fake songs for the writer, reader and random player tests. Each song gets a row
 * under "external" in the registered "media" provider and media info, so ShadowMediaPlayer knows
 * its path. A create listener gathers each new player shadow.
 */
package com.dorvelin.nfc.basic.tasks;

import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.dorvelin.nfc.basic.HostProvider;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The media store's songs (authority "media"): title, artist and path, each one playable.
 * install() returns the media players made from then on.
 */
public class SongsProvider {

	public static final String[][] SONGS = { { "Uno", "Ana", "/sdcard/Music/uno.mp3" },
			{ "Dos", "Luis", "/sdcard/Music/dos.mp3" } };

	public static List<ShadowMediaPlayer> install() {
		HostProvider media = HostProvider.register("media");
		for (String[] song : SONGS) {
			media.row("external", MediaStore.Audio.Media.TITLE, song[0], MediaStore.Audio.Media.ARTIST, song[1],
					MediaStore.Audio.Media.DATA, song[2]);
			// MediaInfo(180000, 0) gives each song a 180-second duration and no preparation delay;
			// the reader test's missing-song path has no such entry.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[2]), new ShadowMediaPlayer.MediaInfo(180000, 0));
		}
		// The list is final so the anonymous listener can add to it, and it keeps filling after
		// install returns, as players are created.
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		return players;
	}
}
