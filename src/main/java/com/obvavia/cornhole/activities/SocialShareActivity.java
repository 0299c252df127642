package com.obvavia.cornhole.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands the message it is started with ("com.seedlabs.message") to Android's share chooser.
 */
public class SocialShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("com.seedlabs.message"));
		startActivity(Intent.createChooser(share, "Share using..."));
		finish();
	}
}
