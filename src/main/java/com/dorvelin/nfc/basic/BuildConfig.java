package com.dorvelin.nfc.basic;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
