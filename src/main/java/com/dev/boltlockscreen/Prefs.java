/*
 * Static wrapper around one Tray AppPreferences store that holds the lock screen settings. init
 * must run before any getter, because getters read the store directly, while the put helpers skip
 * writes until it exists. Each typed accessor pairs a fixed key with a default, and boolean reads
 * also store the default the first time a key is read.
 */
package com.dev.boltlockscreen;

import android.content.Context;

import net.grandcentrix.tray.AppPreferences;

public class Prefs {
	private static AppPreferences store = null;

	public static void init(Context context) {
		// Each call creates a new AppPreferences, replacing the earlier one.
		store = new AppPreferences(context);
	}

	public static AppPreferences getStore() {
		return store;
	}

	public static void putLong(String key, long value) {
		// Writes made before init are dropped instead of failing.
		if (store != null) {
			store.put(key, value);
		}
	}

	public static long getLong(String key, long defaulValue) {
		return store.getLong(key, defaulValue);
	}

	public static void putString(String key, String value) {
		if (store != null) {
			store.put(key, value);
		}
	}

	public static String getString(String key, String defaultValue) {
		return store.getString(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		// A null key is also ignored for booleans.
		if (key != null && store != null) {
			store.put(key, value);
		}
	}

	public static void setName(String value) {
		putString("name", value);
	}

	public static String getName() {
		// Default returned when no name was stored.
		return getString("name", "> Slide to Unlock");
	}
	
	public static boolean getBoolean(String key, boolean defaultValue) {
		// Example: on a fresh store, isVibrate writes Vibrate=false and returns false, so later
		// reads find the key present.
		if(!store.contains(key)) store.put(key, defaultValue);
		return store.getBoolean(key, defaultValue);
	}
	
	public static boolean isLockscreen() {
		return getBoolean("lockscreen", false);
	}

	public static void setLockscreen(boolean value) {
		putBoolean("lockscreen", value);
	}

	public static boolean isSetPasscode() {
		return getBoolean("SetPasscode", false);
	}

	public static void setSetPasscode(boolean value) {
		putBoolean("SetPasscode", value);
	}

	public static boolean isScreenSound() {
		return getBoolean("Screen_Sound", false);
	}

	public static void setScreenSound(boolean value) {
		putBoolean("Screen_Sound", value);
	}

	public static boolean isVibrate() {
		return getBoolean("Vibrate", false);
	}

	public static void setVibrate(boolean value) {
		putBoolean("Vibrate", value);
	}
	
	public static boolean isAutoFreeMemory() {
		return getBoolean("AutoFreeMemory", false);
	}

	public static void setAutoFreeMemory(boolean value) {
		putBoolean("AutoFreeMemory", value);
	}
	
	public static boolean isTimeFormat() {
		return getBoolean("TimeFormat", false);
	}

	public static void setTimeFormat(boolean value) {
		putBoolean("TimeFormat", value);
	}

	public static boolean isStatusbar() {
		return getBoolean("Statusbar", false);
	}

	public static void setStatusbar(boolean value) {
		putBoolean("Statusbar", value);
	}

	public static long getLastTimeLocked() {
		// Returns 0 when nothing has been recorded.
		return getLong("last_time_locked", 0);
	}

	public static void setLastTimeLocked(long value) {
		putLong("last_time_locked", value);
	}

	public static String getPasscode() {
		// null means no passcode has been stored.
		return getString("Passcode", null);
	}

	public static void setPasscode(String value) {
		putString("Passcode", value);
	}

	public static String getImagePath() {
		return getString("ImagePath", null);
	}

	public static void setImagePath(String value) {
		putString("ImagePath", value);
	}

	public static String getTimeout() {
		return getString("timeout", "30");
	}

	public static void setTimeout(String value) {
		putString("timeout", value);
	}

	public static String getImageId() {
		return getString("imageid", null);
	}

	public static void setImageId(String value) {
		putString("imageid", value);
	}

}
