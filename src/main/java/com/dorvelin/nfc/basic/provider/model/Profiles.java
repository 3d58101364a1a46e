/*
 * Declares the profiles table name, its column names and the content URI that ProfilesProvider
 * notifies for inserted rows.
 */
package com.dorvelin.nfc.basic.provider.model;

import android.net.Uri;
import android.provider.BaseColumns;

import com.dorvelin.nfc.basic.provider.ProfilesProvider;

public class Profiles implements BaseColumns{
	
	// The base URI for the table
	public static final Uri CONTENT_URI = Uri.parse("content://" + ProfilesProvider.AUTHORITY + "/" + Profiles.TABLE_NAME);

	// Table name
	public static final String TABLE_NAME = "profiles_table";
	
	//Table fields	
	public static final String TITULO = "anotacion_titulo";
	public static final String DESCRIPCION = "anotacion_descripcion";
	public static final String IMAGEN = "anotacion_imagen";
	public static final String ID = "anotacion_id";

}
