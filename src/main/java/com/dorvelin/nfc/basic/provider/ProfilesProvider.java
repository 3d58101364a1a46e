/*
 * Serves one SQLite table of profiles through a ContentProvider. onCreate only builds the helper,
 * and the database is created and opened on the first query, insert, update or delete. Each
 * operation works on the whole table, filtered by the caller's where clause and arguments. The URI
 * picks no rows; it only names what observers are told about. Writes notify the resolver, and
 * query registers its cursor on the requested URI so those notices reach it.
 */
package com.dorvelin.nfc.basic.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dorvelin.nfc.basic.provider.model.Profiles;

public class ProfilesProvider extends ContentProvider {

    /**
     * Also the base of Profiles.CONTENT_URI, so it has to match the authority the provider is
     * registered under.
     */
    public static final String AUTHORITY = "com.dorvelin.nfc.basic";
    private static final String DATABASE_NAME = "nfcbasic.db";
    private static final int DATABASE_VERSION = 1;

    private static class ProfilesHelper extends SQLiteOpenHelper {

        public ProfilesHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // _ID is the row key and grows with each insert. Title and description are NOT NULL,
            // so inserts without them fail. The ID column is separate text data beside _ID.
            database.execSQL("CREATE TABLE " + Profiles.TABLE_NAME + " ("

					+ Profiles._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + Profiles.TITULO + " TEXT NOT NULL,"
					+ Profiles.DESCRIPCION + " TEXT NOT NULL," + Profiles.IMAGEN + " INTEGER,"
                    + Profiles.ID + " TEXT"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    }

    private ProfilesHelper mDatabaseHelper;

    public ProfilesProvider() {
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {

        // A null where clause deletes every row; the number of removed rows is returned.
        int count = mDatabaseHelper.getWritableDatabase().delete(Profiles.TABLE_NAME, where, selectionArgs);
        // Observers of the caller's URI are told about the change, not the URIs of single rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // SQLiteDatabase.insert returns -1 on failure, for example when the title is missing; then
        // no URI is built and nothing is notified.
        long rowID = mDatabaseHelper.getWritableDatabase().insert(Profiles.TABLE_NAME, null, values);

        Uri returnUri = null;

        if (rowID != -1) {
            returnUri = ContentUris.withAppendedId(Profiles.CONTENT_URI,
                    rowID);

            getContext().getContentResolver().notifyChange(returnUri, null);

        }

        return returnUri;
    }

    @Override
    public boolean onCreate() {

        mDatabaseHelper = new ProfilesHelper(getContext());

        return true;

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {

        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();

        // A row URI such as .../profiles_table/5 still returns every row that matches where.
        Cursor cursor = database.query(Profiles.TABLE_NAME, projection, where, selectionArgs, null, null, sortOrder);

        // Lets the cursor observe the URI notified by insert, update and delete.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;

    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {

        int count = mDatabaseHelper.getWritableDatabase().update(Profiles.TABLE_NAME, values, where, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;

    }

}
