package com.obvavia.cornhole.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lets the user pick a photo, then hands it with the message it is started with
 * ("com.seedlabs.message") to Android's share chooser.
 */
public class PhotoShareActivity extends Activity {
	private static final int PICK_PHOTO = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(Intent.createChooser(pick, "Choose a photo"), PICK_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, data.getData());
			share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("com.seedlabs.message"));
			startActivity(Intent.createChooser(share, "Share using..."));
		}
		finish();
	}
}
