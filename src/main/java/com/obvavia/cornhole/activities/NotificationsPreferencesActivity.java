package com.obvavia.cornhole.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.obvavia.cornhole.R;

/**
 * The alert preferences: the favorites' reminders and calendar items (alerts_reminders,
 * alerts_calendar), on the default SharedPreferences.
 */
public class NotificationsPreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.notification_preferences);
	}
}
