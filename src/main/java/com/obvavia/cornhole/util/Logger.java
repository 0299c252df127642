/*
 * Thin wrappers over Android's Log; String.valueOf logs a null message as the text "null".
 */
package com.obvavia.cornhole.util;

import android.util.Log;

public class Logger {

	public static String makeLogTag(Class<?> type) {
		return type.getSimpleName();
	}

	public static void debug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
