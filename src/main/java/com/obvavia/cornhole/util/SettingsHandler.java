/*
 * setup reads every Name and Value row through the content resolver into one editor and commits it
 * once, then calls apply; apply alone publishes settings that are already stored.
 */
package com.obvavia.cornhole.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obvavia.cornhole.R;

/**
 * Copies the Settings table into the app's settings and makes them the ones AppSettings' statics
 * read.
 */
public class SettingsHandler {

	public static void setup(Context context, AppSettings settings) {
		Uri uri = Uri.parse(String.format(context.getString(R.string.settings_uri), context.getPackageName()));
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "Name", "Value" }, null, null, null);
		// A null cursor skips the copy, but apply still runs, so the statics see whatever was
		// stored before.
		if (cursor != null) {
			AppSettings.Editor editor = settings.edit();
			while (cursor.moveToNext()) {
				editor.putString(cursor.getString(0), cursor.getString(1));
			}
			editor.commit();
			cursor.close();
		}
		apply(settings);
	}

	public static void apply(AppSettings settings) {
		AppSettings.apply(settings);
	}
}
