package com.obvavia.cornhole.activities;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.obvavia.cornhole.util.AppSettings;

/**
 * The action-bar activity every screen builds on; it holds the screen's settings.
 */
public abstract class TrackedFragmentActivity extends SherlockFragmentActivity {
	private AppSettings settings;

	public AppSettings getSettings() {
		return settings;
	}

	public void setSettings(AppSettings settings) {
		this.settings = settings;
	}

	/**
	 * Colours the action-bar title that is shown now.
	 */
	public void setTitleTextColor(int color) {
		CharSequence title = getSupportActionBar().getTitle();
		if (title == null) return;
		SpannableString coloured = new SpannableString(title.toString());
		coloured.setSpan(new ForegroundColorSpan(color), 0, coloured.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		getSupportActionBar().setTitle(coloured);
	}
}
