/*
 * Lists the Name column of each cursor row in a cell layout picked once from the DetailCellType
 * setting (default 2) through LayoutResolver. newView caches the name view in a DetailViewHolder
 * tag, and bindView fills it and, when present, the row's url.
 */
package com.obvavia.cornhole.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.types.LayoutResolver;
import com.obvavia.cornhole.holders.DetailViewHolder;
import com.obvavia.cornhole.util.AppSettings;

/**
 * A custom CursorAdapter that presents named detail rows
 * 
 */
public class DetailCursorAdapter extends CursorAdapter {

	private AppSettings prefs;
	private int textColor;
	private int cellType;

	public DetailCursorAdapter(Context context, Cursor cursor, int textColor, String activityName) {
		super(context, cursor, 0);
		prefs = AppSettings.forSkin(context, activityName);
		this.textColor = textColor;
		// Read once, so every view this adapter creates shares one layout; a changed setting takes
		// effect only with a new adapter.
		cellType = prefs.getInt("DetailCellType", 2);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		DetailViewHolder holder = (DetailViewHolder) view.getTag();
		holder.nameView.setText(cursor.getString(cursor.getColumnIndex("Name")));
		// The Url column is optional. getColumnIndex returns -1 when it is missing, and then
		// holder.url is not touched.
		int urlIndex = cursor.getColumnIndex("Url");
		if (urlIndex != -1)
			holder.url = cursor.getString(urlIndex);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		int layout = LayoutResolver.layoutFor(LayoutResolver.typeFor(cellType));
		// The context must be an Activity for this cast.
		final View view = ((Activity) context).getLayoutInflater().inflate(layout, null);
		DetailViewHolder holder = new DetailViewHolder();
		holder.nameView = (TextView) view.findViewById(R.id.list_item_row1);
		holder.nameView.setTextColor(textColor);
		view.setTag(holder);
		return view;
	}

}
