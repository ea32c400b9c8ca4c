/*
 * Wrapper around android.util.Log that does nothing unless logValid is true. Each method logs only
 * when logRank is below its level; the level numbers match Log's priority constants. The
 * one-argument forms use the fixed TAG.
 */
package org.ixneno.bpmusic.util;

import android.util.Log;

public class Loger {
	public static boolean logValid = false;
	public static int logRank = 0;
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int ASSERT = 7;
	public static final String TAG = "BeautiPureMusic";

	public static void v(String tag, String msg) {
		// With logValid false by default, nothing is logged. If logRank is 4, only w, e and wtf
		// pass, since 4 < 5 but not 4 < 4.
		if (logValid && logRank < VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (logValid && logRank < DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (logValid && logRank < INFO) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (logValid && logRank < WARN) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (logValid && logRank < ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void wtf(String tag, String msg) {
		if (logValid && logRank < ASSERT) {
			Log.wtf(tag, msg);
		}
	}

	public static void v(String msg) {
		if (logValid && logRank < VERBOSE) {
			Log.v(TAG, msg);
		}
	}

	public static void d(String msg) {
		if (logValid && logRank < DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public static void i(String msg) {
		if (logValid && logRank < INFO) {
			Log.i(TAG, msg);
		}
	}

	public static void w(String msg) {
		if (logValid && logRank < WARN) {
			Log.w(TAG, msg);
		}
	}

	public static void e(String msg) {
		if (logValid && logRank < ERROR) {
			Log.e(TAG, msg);
		}
	}

	public static void wtf(String msg) {
		if (logValid && logRank < ASSERT) {
			Log.wtf(TAG, msg);
		}
	}

}
