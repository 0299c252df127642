/*
 * Reads every push topic id and name, sorted by name, once in the constructor, so the list shown
 * stays as it was then. show() preselects the topic whose id is stored under the key, and a tap
 * saves the tapped topic's id under that key and closes the dialog. hasTopics() lets a caller skip
 * showing an empty list.
 */
package com.obvavia.cornhole.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.SkinStorage;

/**
 * Lets the user choose a push-message topic among the PushMessageTopics rows. The chosen topic's
 * id is kept in the settings under the data type's term key + "PushTopic" ("EventPushTopic").
 * The dialog has the skin's detail background.
 */
public class PushTopicsDialog {
	private final Context context;
	private final AppSettings settings;
	private final String key, skinName;
	private final String[] ids, names;

	public PushTopicsDialog(Context context, DataType type, AppSettings settings, String skinName) {
		this.context = context;
		this.settings = settings;
		this.skinName = skinName;
		key = DataType.getTermKey(type, 0) + "PushTopic";
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://" + context.getPackageName() + "/" + context.getString(R.string.push_topic_path)),
				new String[] { "_id", "Name" }, null, null, "Name");
		// Both arrays are sized from the cursor count and filled at the cursor's position, so
		// ids[i] and names[i] always describe the same topic.
		ids = new String[cursor.getCount()];
		names = new String[cursor.getCount()];
		// A fresh cursor sits before its first row, so the first moveToNext lands on row 0.
		while (cursor.moveToNext()) {
			ids[cursor.getPosition()] = cursor.getString(0);
			names[cursor.getPosition()] = cursor.getString(1);
		}
		cursor.close();
	}

	public boolean hasTopics() {
		return ids.length > 0;
	}

	public void show() {
		String chosen = settings.getString(key, "");
		// checked stays -1, which selects nothing, when no id is stored or the stored id matches
		// no topic; with duplicate ids the last match wins.
		int checked = -1;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i].equals(chosen)) checked = i;
		}
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.push_topics_title)
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// commit writes the choice synchronously, before the dialog closes.
						settings.edit().putString(key, ids[which]).commit();
						dialog.dismiss();
					}
				})
				.create();
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(context.getResources(),
				SkinStorage.getDirectory(context, "skins", false, true).getPath() + "/" + skinName + "/back_detail.png"));
		dialog.show();
	}
}
