/*
 * Shows the contact capture layout and titles the action bar with the config's
 * ContactCaptureTitle, with the cc_title string as the default.
 */
package com.obvavia.cornhole.contactcapture;

import android.os.Bundle;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.activities.BaseFragmentActivity;

/**
 * The contact capture screen: the ContactCaptureFragment's form under the ContactCaptureTitle.
 */
public class ContactCaptureActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_capture);
		getSupportActionBar().setTitle(getConfig().getString("ContactCaptureTitle", getString(R.string.cc_title)));
	}
}
