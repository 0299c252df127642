package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics agent, whose served versions lack the keyed session start the
 * app calls: it keeps the calls the app makes, under the library's names, and only logs them.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	/** Turns the agent's own logging on or off. */
	public static void setLogEnabled(boolean logEnabled) {
		Log.d(TAG, "logging " + logEnabled);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.d(TAG, "session started for " + apiKey);
	}

	public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
		Log.d(TAG, "event " + eventName + " " + parameters + (timed ? " (timed)" : ""));
	}

	/** Ends the timed event of that name. */
	public static void endTimedEvent(String eventName) {
		Log.d(TAG, "event ended " + eventName);
	}

	public static void onEndSession(Context context) {
		Log.d(TAG, "session ended");
	}
}
