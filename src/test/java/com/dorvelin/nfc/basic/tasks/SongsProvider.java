package com.dorvelin.nfc.basic.tasks;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The media store's songs (authority "media"): title, artist and path, each one playable. */
public class SongsProvider extends ContentProvider {

	public static final String[][] SONGS = { { "Uno", "Ana", "/sdcard/Music/uno.mp3" },
			{ "Dos", "Luis", "/sdcard/Music/dos.mp3" } };

	public static void install() {
		Robolectric.setupContentProvider(SongsProvider.class, "media");
		for (String[] song : SONGS) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song[2]), new ShadowMediaPlayer.MediaInfo(180000, 0));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] song : SONGS) {
			cursor.addRow(song);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
