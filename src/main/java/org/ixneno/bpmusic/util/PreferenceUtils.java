/*
 * Reads and writes int and string values in one app-private preferences file called NAME. Every
 * public method fetches that file through getPreferences.
 */
package org.ixneno.bpmusic.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences读写, 键见Constants
 */
public class PreferenceUtils {

	private static final String NAME = "bpmusic";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int defValue) {
		return getPreferences(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		// commit stores the value before it returns, so a get made straight after it sees the new
		// value.
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
