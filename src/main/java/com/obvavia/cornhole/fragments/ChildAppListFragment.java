/*
 * Shows the selected instance's menu items through a CursorLoader. When parentId is above 0 it
 * loads that item's submenu; otherwise it loads the top-level menu. The cursor feeds a skin-aware
 * image adapter, and a tap passes the row's Uri and Name to the hosting activity.
 */
package com.obvavia.cornhole.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.activities.TrackedFragmentActivity;
import com.obvavia.cornhole.activities.callbacks.ItemSelectedListener;
import com.obvavia.cornhole.adapters.BundleImageCursorAdapter;
import com.obvavia.cornhole.models.Instance;
import com.obvavia.cornhole.util.AppSettings;

/**
 * Lists the menu items under a parent menu item for the selected instance; a tap tells the
 * activity's ItemSelectedListener the item's Uri and Name.
 */
public class ChildAppListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	private long parentId;
	private BundleImageCursorAdapter adapter;

	/**
	 * Must be set before onActivityCreated starts the loader, because parentId is read only in
	 * onCreateLoader.
	 */
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new BundleImageCursorAdapter(getActivity(), null, AppSettings.getSkinName(getActivity()), 304, 101);
		setListAdapter(adapter);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// This is -1 when no instance is selected, and that value goes into the uri as it is.
		long instanceId = Instance.getInstanceId(((TrackedFragmentActivity) getActivity()).getSettings());
		// Example: parentId 7 with instance 3 formats the submenu uri with the package name, 3 and
		// 7. A parentId of 0 or below gives the instance's top-level menu uri.
		String uri = parentId > 0
				? String.format(getString(R.string.menuitems_submenu_uri), getActivity().getPackageName(), instanceId, parentId)
				: String.format(getString(R.string.menuitems_uri), getActivity().getPackageName(), instanceId);
		return new CursorLoader(getActivity(), Uri.parse(uri), null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor so the adapter no longer holds the one the loader is releasing.
		adapter.swapCursor(null);
	}

	@Override
	public void onListItemClick(ListView list, View view, int position, long id) {
		Cursor cursor = (Cursor) adapter.getItem(position);
		((ItemSelectedListener) getActivity()).onItemSelected(position, (int) id, id,
				cursor.getString(cursor.getColumnIndex("Uri")), cursor.getString(cursor.getColumnIndex("Name")));
	}
}
