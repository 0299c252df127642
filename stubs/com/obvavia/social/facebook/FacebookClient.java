package com.obvavia.social.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Facebook client library: a plain local session on the device, no network.
 * Logging in opens a session at once and logging out closes it; each tells the listener given.
 */
public class FacebookClient {
	public interface SessionListener {
		void onSessionOpened();
		void onSessionClosed();
	}

	private final String appKey;
	private String accessToken;

	public FacebookClient(String appKey) {
		this.appKey = appKey;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/** The local session opens at once: no activity is started, whatever the activity code. */
	public void authorize(Activity activity, String[] permissions, int activityCode, SessionListener listener) {
		accessToken = appKey + ":" + System.currentTimeMillis();
		listener.onSessionOpened();
	}

	public void logout(Context context, SessionListener listener) {
		accessToken = null;
		listener.onSessionClosed();
	}

	/** No activity is started for the local session, so no result comes back to it. */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
