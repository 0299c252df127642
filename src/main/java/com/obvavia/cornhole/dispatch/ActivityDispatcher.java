/*
 * Builds an explicit intent for one of three actions, naming the target activity under the app's
 * package and always passing the page title, then starts it from the constructor. Settings needs
 * no parameters; ChildApps reads the id from the uri params; CustomList reads datatype and
 * datatypeindex and adds the menu position, the child-app flag and the list layout. A missing
 * parameter, or any other action, logs an error and starts nothing.
 */
package com.obvavia.cornhole.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.types.ActionType;
import com.obvavia.cornhole.util.AppSettings;

import org.json.JSONException;

/**
 * Opens the screens that no other dispatcher reaches, by class name like the other dispatchers.
 * Any other action is logged and opens nothing.
 */
public class ActivityDispatcher {

	public ActivityDispatcher(Activity activity, AppSettings appSettings, String pageTitle, ActionType action, UriParams params, FragmentManager manager, boolean isChildApp, int parentMenuIndex) {
		String packageName = activity.getPackageName();
		Intent intent = new Intent();
		intent.putExtra("com.seedlabs.pagetitle", pageTitle);
		try {
			switch (action) {
				case Settings:
					intent.setClassName(packageName, packageName + ".activities.SettingsActivity");
					break;
				case ChildApps:
					intent.setClassName(packageName, packageName + ".activities.ChildAppListActivity");
					intent.putExtra("com.seedlabs.id", params.getLong("id"));
					break;
				case CustomList:
					// These extras match the ones DataListActivity reads: list_type and
					// generic_list_number choose the rows, and activity_layout picks the content
					// view.
					intent.setClassName(packageName, packageName + "._custom.CustomDataListActivity");
					intent.putExtra("com.seedlabs.list_type", params.getInt("datatype"));
					intent.putExtra("com.seedlabs.generic_list_number", params.getInt("datatypeindex"));
					intent.putExtra("com.seedlabs.current_menu_id", parentMenuIndex);
					intent.putExtra("com.seedlabs.is_child_app", isChildApp);
					intent.putExtra("com.seedlabs.activity_layout", R.layout.data_list);
					break;
				default:
					Log.e("Dispatch", "No screen for action " + action);
					return;
			}
		} catch (JSONException e) {
			Log.e("Dispatch", "Missing necessary information in URI: " + e.getMessage());
			return;
		}
		activity.startActivity(intent);
	}
}
