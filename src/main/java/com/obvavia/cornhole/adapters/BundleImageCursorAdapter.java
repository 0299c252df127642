/*
 * Binds bundle rows from a cursor to list cells. newView inflates cell_bundle_list and caches its
 * image view in a BundleViewHolder tag, and bindView reuses that holder each time a row is shown.
 * Each cell gets its image through ImageLoader and a skinned background drawable.
 */
package com.obvavia.cornhole.adapters;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.holders.BundleViewHolder;
import com.obvavia.cornhole.util.ImageLoader;
import com.obvavia.cornhole.util.StringUtils;
import com.obvavia.cornhole.util.SkinStorage;

/**
 * A custom CursorAdapter that presents bundle content
 * 
 */
public class BundleImageCursorAdapter extends CursorAdapter {

	private String skinName;
	private String skinPathFormat;
	private int cellWidth, cellHeight;
	private ImageLoader imageLoader;

	public BundleImageCursorAdapter(final Context context, Cursor cursor, String _skinName, int _cellWidth, int _cellHeight) {
		super(context, cursor, 0);
		skinName = _skinName;
		// Yields "<skins dir>/<skinName>/%1$s", so formatting it with "list_cellback.png" gives
		// that file's path inside the skin folder.
		skinPathFormat = SkinStorage.getDirectory(context, "skins", false, true).getPath() + "/" + skinName + "/%1$s";
		cellWidth = _cellWidth;
		cellHeight = _cellHeight;
		imageLoader = new ImageLoader(context, skinName, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		BundleViewHolder holder = (BundleViewHolder) view.getTag();
		// Guards against a layout that lacks the bundle_image view.
		if (holder.imageView != null) {
			String imageFileName = cursor.getString(cursor.getColumnIndex("Image"));
			// A null or empty Image column collapses the view with GONE. Otherwise VISIBLE is set
			// again, because a recycled cell may have been hidden for an earlier row.
			if (StringUtils.isNullOrEmpty(imageFileName)) {
				holder.imageView.setVisibility(View.GONE);
			} else {
				holder.imageView.setVisibility(View.VISIBLE);
				imageLoader.load(imageFileName, holder.imageView, "", null, 304, 101);
			}
		}
		// A new SkinCellDrawable with normal and pressed images, sized to the given cell
		// dimensions, is built on every bind.
		view.setBackgroundDrawable(new com.obvavia.cornhole.drawables.SkinCellDrawable(context, skinPathFormat, "list_cellback.png", "list_cellback_pressed.png", cellWidth, cellHeight));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The context must be an Activity, or this cast throws ClassCastException.
		final View view = ((Activity) context).getLayoutInflater().inflate(R.layout.cell_bundle_list, null);
		BundleViewHolder holder = new BundleViewHolder();
		holder.imageView = (ImageView) view.findViewById(R.id.bundle_image);
		view.setTag(holder);
		return view;
	}
}
