package com.obvavia.cornhole.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvavia.cornhole.types.DataType;

/**
 * Display helpers, and the SQL fragments the content provider builds its list queries from.
 */
public class DisplayUtil {
	private static float density = 1f;

	public static String getTableName(DataType type) {
		switch (type) {
			case Event: return "Events";
			case Item: return "Items";
			case SubItem: return "SubItems";
			case Vendor: return "Vendors";
			case VendorItem: return "VendorItems";
			case Sponsor: return "Sponsors";
			case List: return "Lists";
			case Location: return "Locations";
			case FeaturedContent: return "Featured";
			default: return "";
		}
	}

	/**
	 * Joins Instances to a type's table: events through their location, other types through
	 * their own InstanceID.
	 */
	public static String getInstanceJoin(DataType type) {
		if (type == DataType.Event) {
			return " LEFT JOIN Locations ON Events.LocationID = Locations._id LEFT JOIN Instances ON Locations.InstanceID = Instances._id";
		}
		return " LEFT JOIN Instances ON " + getTableName(type) + ".InstanceID = Instances._id";
	}

	/**
	 * Events and items are joined to each other through Participants; other types hold their
	 * parent in ParentID and ParentType and need no join.
	 */
	public static String getParentJoin(DataType type, DataType parentType) {
		if (type == DataType.Event) {
			return " JOIN Participants AS ParentLinks ON Events._id = ParentLinks.EventID";
		}
		if (type == DataType.Item) {
			return " JOIN Participants AS ParentLinks ON Items._id = ParentLinks.ItemID";
		}
		return "";
	}

	/**
	 * The bare condition that keeps the rows under the given parent.
	 */
	public static String getParentWhere(DataType type, DataType parentType, int parentId) {
		if (type == DataType.Event) {
			return "ParentLinks.ItemID = " + parentId;
		}
		if (type == DataType.Item) {
			return "ParentLinks.EventID = " + parentId;
		}
		String table = getTableName(type);
		return "(" + table + ".ParentType = " + parentType.getValue() + " AND " + table + ".ParentID = " + parentId + ")";
	}

	/**
	 * Takes the screen density that toPixels and scaleHeight use.
	 */
	public static void initialize(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int toPixels(int dips, Context context) {
		initialize(context);
		return Math.round(dips * density);
	}

	/**
	 * The height of a skin image of the given pixel height on this screen.
	 */
	public static int scaleHeight(int height, Context context) {
		initialize(context);
		return Math.round(height * density);
	}

	/**
	 * Drops the drawables of a view and its children so their bitmaps can be freed.
	 */
	public static void unbindDrawables(View view) {
		if (view == null) return;
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				unbindDrawables(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
