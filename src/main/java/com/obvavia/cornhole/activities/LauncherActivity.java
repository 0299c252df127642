package com.obvavia.cornhole.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvavia.cornhole.util.AppSettings;

/**
 * The app's start: opens the menu of child apps under parent menu 0, titled with the event's
 * name.
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, ChildAppListActivity.class);
		intent.putExtra("com.seedlabs.pagetitle", AppSettings.getString("EventName"));
		intent.putExtra("com.seedlabs.id", 0L);
		startActivity(intent);
		finish();
	}
}
