/*
 * Loads the note stored for one row, addressed by a note uri built from the package name, the data
 * type and the row id, into an EditText inside an AlertDialog. OK writes the text back and then
 * hands it to the listener; Cancel writes nothing.
 */
package com.obvavia.cornhole.controllers;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.util.AppSettings;

/**
 * Edits the user's note on a row: shows the stored note and, on saving, stores the new one and
 * tells the listener.
 */
public class NotesDialog {

	public interface OnNotesChangedListener {
		void onNotesChanged(String notes);
	}

	private final AlertDialog dialog;

	public NotesDialog(final Context context, final DataType type, final AppSettings settings, final String skinName, final String title, final OnNotesChangedListener listener, final long itemId) {
		final ContentResolver resolver = context.getContentResolver();
		final Uri uri = Uri.parse(String.format(context.getString(R.string.note_uri), context.getPackageName(), type, itemId));
		final EditText editor = new EditText(context);
		final Cursor cursor = resolver.query(uri, new String[] { "Note" }, null, null, null);
		// Only the first row's Note is shown; with no row the editor starts empty.
		if (cursor.moveToFirst()) {
			editor.setText(cursor.getString(0));
		}
		cursor.close();

		dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setView(editor)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface d, final int which) {
						final String note = editor.getText().toString();
						final ContentValues values = new ContentValues();
						values.put("Note", note);
						// An update count of 0 means this row has no note yet, so the insert adds
						// the parent id and type that the update matched on.
						if (resolver.update(uri, values, "ParentID = ? AND ParentType = ?", new String[] { String.valueOf(itemId), type.toString() }) == 0) {
							values.put("ParentID", itemId);
							values.put("ParentType", type.getValue());
							resolver.insert(uri, values);
						}
						// The listener hears the saved text even when it is empty.
						listener.onNotesChanged(note);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	public void show() {
		dialog.show();
	}
}
