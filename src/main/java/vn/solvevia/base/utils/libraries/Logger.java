/*
 * Wraps android.util.Log so that each level (debug, info, warning, error, verbose) writes only
 * while the constant debug is true. Each level has one overload taking an explicit tag and one
 * that uses TAG, the simple name of this class.
 */
package vn.solvevia.base.utils.libraries;

import android.util.Log;

public class Logger {
	/**
	 * Compile-time constant; set to false, every method here does nothing.
	 */
	public static final boolean debug = true;
	private static final String TAG = Logger.class.getSimpleName();

	public static void d(String tag, String message) {
		if (debug) {
			Log.d(tag, message);
		}
	}

	public static void d(String message) {
		if (debug) {
			Log.d(TAG, message);
		}
	}

	public static void i(String tag, String message) {
		if (debug) {
			Log.i(tag, message);
		}
	}

	public static void i(String message) {
		if (debug) {
			Log.i(TAG, message);
		}
	}

	public static void w(String tag, String message) {
		if (debug) {
			Log.w(tag, message);
		}
	}

	public static void w(String message) {
		if (debug) {
			Log.w(TAG, message);
		}
	}

	public static void e(String tag, String message) {
		if (debug) {
			Log.e(tag, message);
		}
	}

	public static void e(String message) {
		if (debug) {
			Log.e(TAG, message);
		}
	}

	public static void v(String tag, String message) {
		if (debug) {
			Log.v(tag, message);
		}
	}

	public static void v(String message) {
		if (debug) {
			Log.v(TAG, message);
		}
	}
}
