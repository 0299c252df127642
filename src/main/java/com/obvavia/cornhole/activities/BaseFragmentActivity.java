/*
 * Shared base for the app's fragment activities. onCreate loads the settings and skin name before
 * calling the superclass, then builds format strings for activity class names and skin file paths.
 * It also reads the app version, tints the platform action bar title, seeds the common Flurry
 * parameters and registers a receiver that finishes the activity on a clear-stack broadcast. The
 * lifecycle overrides pair Flurry calls: onStart and onStop open and close the session, and
 * onResume and onPause start and end a timed event when both an API key and an event name are set.
 * onActivityResult hands each result to the callback stored in pendingResults under its request
 * code.
 */
package com.obvavia.cornhole.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.obvavia.cornhole.activities.callbacks.ActivityResultCallback;
import com.obvavia.cornhole.util.ColorParser;
import com.obvavia.cornhole.util.SkinStorage;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.StringUtils;
import com.obvavia.cornhole.models.Instance;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

/**
 * Base FragmentActivity that sets up settings, skin paths and Flurry tracking.
 * 
 */
public abstract class BaseFragmentActivity extends TrackedFragmentActivity {

	protected View rootView;
	/**
	 * Callbacks keyed by request code. An entry is removed once an OK or CANCELED result reaches
	 * it, so each registration handles one such result; any other result code leaves it in place.
	 */
	protected SparseArray<ActivityResultCallback> pendingResults = new SparseArray<ActivityResultCallback>();
	/**
	 * activityUrlFormat and skinPathFormat each take a single %1$s argument: a simple activity
	 * class name or a skin file name.
	 */
	protected String activityUrlFormat, skinPathFormat, skinName, packageName;
	protected AppSettings appConfig;
	protected boolean started, resumed;
	/**
	 * flurryEventName starts empty, so the timed event in onResume and onPause is skipped until a
	 * subclass calls setFlurryEventName.
	 */
	protected String flurryApiKey, flurryEventName = "";
	protected HashMap<String, String> flurryParams = null;
	protected String appVersion;
	protected BroadcastReceiver clearStackReceiver;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Config, skin name and settings are set up before super.onCreate and ahead of every other
		// step here, including the getSettings reads below.
		appConfig = AppSettings.getInstance(this);
		skinName = AppSettings.getSkinName(this);
		setSettings(AppSettings.getSettings(this, skinName));

		super.onCreate(savedInstanceState);

		packageName = getPackageName();
		activityUrlFormat = packageName + ".activities.%1$s";
		// Example: with skinName "blue", String.format(skinPathFormat, "back_list.png") yields the
		// skins directory path followed by "/blue/back_list.png".
		skinPathFormat = SkinStorage
				.getDirectory(this, "skins", false, true)
				.getPath() + "/" + skinName + "/%1$s";

		// Get the application version name defined in the manifiest.xml.
		try {
			// Major minor revision. ex: 1.0.1
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException e1) {
			// Buildnumber. ex: 10
			try {
				// Falls back to the numeric versionCode. If this lookup also fails, appVersion is
				// the empty string rather than null.
				appVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			} catch (final PackageManager.NameNotFoundException e2) {
				appVersion = "";
			}
		}
		//Color the native action bar title, if there is one
		final int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");

		// getIdentifier returns 0 when the platform defines no such id, so the title lookup is
		// skipped in that case.
		if(actionBarTitleId != 0) {
			try {
				final TextView actionBarTitle = (TextView)findViewById(actionBarTitleId);
				if(actionBarTitle != null) {
					// When the TitleColor setting is missing, the hex default passed here is
					// parsed instead.
					actionBarTitle.setTextColor(ColorParser.parseColor(getSettings().getString("TitleColor", "FF40FF00")));
				}
			}
			catch(final ClassCastException cce) {
				Log.e("ActionBar", "Cannot cast ActionBarTitle to a TextView. This could indicate a layout change");
			}
		}

		//Common Flurry Parameters - can be added to if specific activities want to specify additional params
		flurryParams = new HashMap<String,String>();
		// Only a positive instance id is added; zero or a negative id leaves instance_id out of
		// the parameters.
		final long instanceId = Instance.getInstanceId(getSettings());
		if(instanceId > 0) {
			putFlurryParam("instance_id", String.valueOf(instanceId));
		}


		//Create a broadcast receiver so other activities can finish this one
		clearStackReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				finish();
			}
		};
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.package.ACTION_CLEARSTACK");
		registerReceiver(clearStackReceiver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads config, skin name and settings the same way onCreate does if they are null when
		// onStart runs.
		if(appConfig == null) {
			appConfig = AppSettings.getInstance(this);
			skinName = AppSettings.getSkinName(this);
		}
		if(getSettings() == null) setSettings(AppSettings.getSettings(this, skinName));
		//Flurry methods should be called in onStart
		flurryApiKey = getSettings().getString("FlurryAPIKeyAndroid", null);
		if(!StringUtils.isNullOrEmpty(flurryApiKey)) {
			FlurryAgent.setLogEnabled(false);
			FlurryAgent.onStartSession(this, flurryApiKey);
		}
	}
	@Override
	public void onResume() {
		// The resumed flag is set before super.onResume here and cleared before super.onPause
		// below.
		setResumed(true);
		super.onResume();
		//Flurry methods should be called in onResume when tracking is enabled
		if(!StringUtils.isNullOrEmpty(flurryApiKey) && !StringUtils.isNullOrEmpty(flurryEventName)) {
			// Passing true makes this a timed event, which onPause closes by calling endTimedEvent
			// with the same name.
			FlurryAgent.logEvent(flurryEventName, flurryParams, true);
		}
	}
	@Override
	public void onPause() {
		setResumed(false);
		super.onPause();
		//Flurry methods should be called in onPause when tracking is enabled
		if(!StringUtils.isNullOrEmpty(flurryApiKey) && !StringUtils.isNullOrEmpty(flurryEventName)) {
			FlurryAgent.endTimedEvent(flurryEventName);
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(clearStackReceiver);
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		//Flurry methods should be called in onStop when tracking is enabled
		if(!StringUtils.isNullOrEmpty(flurryApiKey)) {
			FlurryAgent.onEndSession(this);
		}
	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		//If a callback was specified for the request code
		final ActivityResultCallback callback = pendingResults.get(requestCode);
		if(callback != null) {
			// Result codes other than OK and CANCELED neither invoke the callback nor remove it.
			switch(resultCode) {
			case RESULT_OK:
				callback.onResultOk(intent);
				pendingResults.remove(requestCode);
				break;
			case RESULT_CANCELED:
				callback.onResultCanceled(intent);
				pendingResults.remove(requestCode);
				break;
			}
		}
		// The superclass is called in every case, including after a callback has run.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	protected AppSettings getConfig() {
		return appConfig;
	}

	protected void setFlurryEventName(final String flurryEventName) {
		this.flurryEventName = flurryEventName;
	}
	protected void setRootView(final View rootView) {
		this.rootView = rootView;
	}
	protected View getRootView() {
		return rootView;
	}
	protected void setStarted(final boolean started){
		this.started = started;
	}
	protected boolean isStarted(){
		return this.started;
	}
	protected void setResumed(final boolean resumed){
		this.resumed = resumed;
	}
	protected String getActivityUrlFormat() {
		return activityUrlFormat;
	}
	
	public String getSkinPathFormat() {
		return skinPathFormat;
	}
	
	protected String getSkinName() {
		return skinName;
	}
	protected String getFlurryApiKey() {	return flurryApiKey;	}

	protected String putFlurryParam(final String key, final String val) {
		// Returns the previous value for the key, or null. It works only after onCreate has
		// created flurryParams.
		return flurryParams.put(key, val);
	}
}
