package com.obvavia.cornhole.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.types.DataType;

/**
 * Stores the user's vote for a row in UserData and tells the listener.
 */
public class VoteController {

	public interface VoteChangeListener {
		void onVoteChanged(ContentValues values);
	}

	private final Context context;
	private final VoteChangeListener listener;

	public VoteController(Context context, VoteChangeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void vote(DataType type, long itemId) {
		final ContentValues values = new ContentValues();
		values.put("Vote", 1);
		storeUserData(context, type, itemId, values);
		listener.onVoteChanged(values);
	}

	/**
	 * Writes the values to the row's UserData: updates its row, or inserts one when it has none.
	 */
	public static void storeUserData(Context context, DataType type, long itemId, ContentValues values) {
		final Uri uri = Uri.parse(String.format(context.getString(R.string.userdata_uri), context.getPackageName(), itemId, type));
		if (context.getContentResolver().update(uri, values, null, null) == 0) {
			values.put("ParentID", itemId);
			values.put("ParentType", type.getValue());
			context.getContentResolver().insert(uri, values);
		}
	}
}
