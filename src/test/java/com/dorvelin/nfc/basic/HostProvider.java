/*
 * Fake content provider for Robolectric tests. register puts a new instance under an authority in
 * the shadow resolver, and row calls fill an in-memory table for each path. query answers those
 * rows as a MatrixCursor, while the write methods change nothing: insert and getType return null,
 * and delete and update return 0.
 */
package com.dorvelin.nfc.basic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowContentResolver;

/** Another app's provider for tests: the first path segment answers its rows of column/value pairs. */
public class HostProvider extends ContentProvider {

	/**
	 * Keyed by the first segment of the URI path. Each list keeps rows in the order row added
	 * them, and query emits them in that order.
	 */
	private final Map<String, List<Map<String, Object>>> rows = new HashMap<String, List<Map<String, Object>>>();

	public static HostProvider register(String authority) {
		HostProvider p = new HostProvider();
		ShadowContentResolver.registerProviderInternal(authority, p);
		return p;
	}

	/**
	 * Arguments alternate between column name and value, so row("tasks", "title", "Casa", "done",
	 * 1) adds one row with two columns. If a column name repeats, the later value wins.
	 */
	public HostProvider row(String path, Object... columnsAndValues) {
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < columnsAndValues.length; i += 2) {
			row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
		}
		if (!rows.containsKey(path)) {
			rows.put(path, new ArrayList<Map<String, Object>>());
		}
		rows.get(path).add(row);
		return this;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		List<Map<String, Object>> found = rows.get(uri.getPathSegments().get(0));
		// With no projection, the columns come from the first row's keys in HashMap order. A path
		// must have had at least one row call before it is queried.
		String[] cols = projection != null ? projection : found.get(0).keySet().toArray(new String[0]);
		MatrixCursor c = new MatrixCursor(cols);
		for (Map<String, Object> row : found) {
			MatrixCursor.RowBuilder b = c.newRow();
			for (String col : cols) {
				// A column missing from a row puts null in that cell.
				b.add(row.get(col));
			}
		}
		return c;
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
