package com.obvavia.cornhole.fb;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.obvavia.cornhole.R;
import com.obvavia.social.facebook.FacebookClient;

/**
 * Logs in to Facebook, or out when a session is open. The session is kept by
 * FacebookSessionStore and the change is told through FacebookEvents.
 */
public class SeedLoginButton extends Button {
	private int activityCode;

	public SeedLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The request code the login may come back with to the activity. */
	public void setActivityCode(int activityCode) {
		this.activityCode = activityCode;
	}

	public void init(final Activity activity, final FacebookClient facebook, final String[] permissions) {
		final FacebookClient.SessionListener sessionListener = new FacebookClient.SessionListener() {
			@Override
			public void onSessionOpened() {
				FacebookSessionStore.save(facebook, activity);
				setText(R.string.fb_logout);
				FacebookEvents.sessionStarted();
				FacebookEvents.loginFinished(facebook.getAccessToken());
			}

			@Override
			public void onSessionClosed() {
				FacebookSessionStore.clear(activity);
				setText(R.string.fb_login);
				FacebookEvents.sessionClosed();
			}
		};
		setText(facebook.isSessionValid() ? R.string.fb_logout : R.string.fb_login);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (facebook.isSessionValid()) {
					facebook.logout(activity, sessionListener);
				} else {
					FacebookEvents.loginStarted();
					facebook.authorize(activity, permissions, activityCode, sessionListener);
				}
			}
		});
	}
}
