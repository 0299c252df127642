package com.obvavia.cornhole.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.obvavia.cornhole.R;

/**
 * The hidden preferences: the test_mode switch, on the default SharedPreferences.
 */
public class SecretPreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.secret_preferences);
	}
}
