/*
 * Keeps the Facebook client's access token in a private preferences file named by KEY: save copies
 * the token into it, restore sets the client's token from it, and clear empties the whole file.
 */
package com.obvavia.cornhole.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvavia.social.facebook.FacebookClient;

/**
 * Keeps the Facebook session's access token on the device between runs.
 */
public class FacebookSessionStore {
	private static final String KEY = "facebook-session";

	public static void save(FacebookClient facebook, Context context) {
		prefs(context).edit().putString("access_token", facebook.getAccessToken()).commit();
	}

	public static void restore(FacebookClient facebook, Context context) {
		// With no token saved, the client is given null.
		facebook.setAccessToken(prefs(context).getString("access_token", null));
	}

	public static void clear(Context context) {
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
	}
}
