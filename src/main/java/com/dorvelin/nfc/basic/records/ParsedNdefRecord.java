/*
 * Base type for parsed NDEF records. Subclasses supply a view, and getSnippet returns the fixed
 * text "Tag Unknow" unless they override it.
 */
package com.dorvelin.nfc.basic.records;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

abstract class ParsedNdefRecord {
    
    public abstract View getView(Activity activity, LayoutInflater inflater, ViewGroup parent, int offset);
    
    /** Returns a String Tag Unknow by default */
    public String getSnippet(Context context, Locale locale) {
    	return "Tag Unknow";
    }
}
