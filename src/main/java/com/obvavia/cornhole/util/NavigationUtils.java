package com.obvavia.cornhole.util;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.obvavia.cornhole.dispatch.ActionRouter;
import com.obvavia.cornhole.types.ActionType;

import org.json.JSONObject;

public class NavigationUtils {

	/**
	 * Opens a data list as a List dispatch from a menu does: the data type, its list number and a
	 * custom kind ("showMySchedule" lists the bookmarked rows).
	 */
	public static void openDataList(Activity activity, AppSettings settings, FragmentManager manager, int dataType, long listNumber, String title, String custom) {
		final String json = String.format("{\"datatype\":%d,\"datatypeindex\":%d,\"custom\":%s}", dataType, listNumber, JSONObject.quote(custom));
		ActionRouter.dispatchUri(activity, activity.getApplicationContext(), settings, manager, title,
				"app://" + activity.getPackageName() + "/" + ActionType.List.getValue() + "?json=" + json);
	}
}
