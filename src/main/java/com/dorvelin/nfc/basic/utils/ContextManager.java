/*
 * Holds one app-wide Context in a static field so code without a Context, such as getString here,
 * can reach resources; setContext must run before any getter.
 */
package com.dorvelin.nfc.basic.utils;

import android.content.Context;

public class ContextManager {

	private static Context context = null;

	public static Context getContext() {
		if (context == null) {
			// Throws a RuntimeException when setContext was never called or was given null.
			Utils.runtimeException("Error: no ha llamado al método \"ContextManager.setContext\"");
		}
		return context;
	}

	public static void setContext(Context context) {
		ContextManager.context = context;
	}
	
	public static String getString(int resId) {
		return getContext().getString(resId);
	}
	
	
}
