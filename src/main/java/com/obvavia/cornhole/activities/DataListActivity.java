package com.obvavia.cornhole.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.cornhole.R;
import com.obvavia.cornhole.models.Instance;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.types.PrefKey;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.ColorParser;
import com.obvavia.cornhole.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This activity class lists the rows of one data type and list number, as a List dispatch asks:
 * with its projection and sort, narrowed by its filters. A tap opens the row's detail page, which
 * pages over the listed rows.
 */
public class DataListActivity extends BaseFragmentActivity implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

	protected DataType listType;
	protected int listNumber;
	protected String[] projection;
	protected String sortOrder;
	protected String selection;
	protected String[] selectionArgs;
	protected SimpleCursorAdapter adapter;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addQueryExtra(getIntent());
		final Bundle extras = getIntent().getExtras();
		setContentView(extras.getInt("com.seedlabs.activity_layout", R.layout.data_list));

		final Resources res = getResources();
		final View rootView = findViewById(R.id.layout_root);
		rootView.setBackgroundDrawable(new BitmapDrawable(res, String.format(getSkinPathFormat(), "back_list.png")));
		setRootView(rootView);
		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(res, String.format(getSkinPathFormat(), "back_title.png")));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if(!AppSettings.isEnabled(PrefKey.HideTitles)) {
			getSupportActionBar().setTitle(extras.getString("com.seedlabs.pagetitle"));
			setTitleTextColor(ColorParser.parseColor(getSettings().getString("TitleColor", "FF40FF00")));
		}
		else {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}

		listType = DataType.fromValue(extras.getInt("com.seedlabs.list_type"));
		listNumber = extras.getInt("com.seedlabs.generic_list_number");
		// A custom list comes without a projection: it reads all the columns of the type's table.
		final String[] givenProjection = extras.getStringArray("com.seedlabs.projection");
		projection = givenProjection != null ? givenProjection : new String[] { DisplayUtil.getTableName(listType) + ".*" };
		// Sort type 1 lists the rows by name; without it the list keeps its own sort.
		sortOrder = extras.getInt("com.seedlabs.filter.sorttype") == 1 ? "Name" : extras.getString("com.seedlabs.sort");
		buildSelection(extras);

		adapter = new SimpleCursorAdapter(this, R.layout.cell_list_item, null, new String[] { "Name" }, new int[] { R.id.list_item_row1 }, 0);
		final ListView list = (ListView) findViewById(R.id.data_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		getSupportLoaderManager().initLoader(0, null, this);
	}

	/**
	 * A subclass puts the text the listed names must contain here, as the extra "query".
	 */
	protected void addQueryExtra(final Intent intent) {
	}

	/**
	 * The conditions of the filters, with their values as selection arguments.
	 */
	private void buildSelection(final Bundle extras) {
		final String table = DisplayUtil.getTableName(listType);
		final ArrayList<String> conditions = new ArrayList<String>();
		final ArrayList<String> args = new ArrayList<String>();
		// My Schedule is the bookmarked rows.
		if(extras.getBoolean("com.seedlabs.filter.favoritesonly") || extras.getBoolean("com.seedlabs.show_myschedule")) {
			conditions.add("UserData.Favorite > 0");
		}
		final int[] tags = extras.getIntArray("com.seedlabs.filter.tags");
		if(tags != null) {
			conditions.add(table + "._id IN (SELECT ParentID FROM TagAssociations WHERE ParentType = ? AND TagID IN (" + placeholders(tags.length) + "))");
			args.add(listType.toString());
			addAll(args, tags);
		}
		// Only events have a location.
		final int[] locations = extras.getIntArray("com.seedlabs.filter.locations");
		if(locations != null && listType == DataType.Event) {
			conditions.add(table + ".LocationID IN (" + placeholders(locations.length) + ")");
			addAll(args, locations);
		}
		final String query = extras.getString("query");
		if(query != null) {
			conditions.add(table + ".Name LIKE ?");
			args.add("%" + query + "%");
		}
		selection = conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions);
		selectionArgs = args.toArray(new String[args.size()]);
	}

	private static String placeholders(final int count) {
		return TextUtils.join(",", Collections.nCopies(count, "?"));
	}

	private static void addAll(final ArrayList<String> args, final int[] values) {
		for(final int value : values) {
			args.add(String.valueOf(value));
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		final String uri = String.format(getString(R.string.data_type_list_uri), getPackageName(), Instance.getInstanceId(getSettings()), listType, listNumber);
		return new CursorLoader(this, Uri.parse(uri), projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}

	/**
	 * Opens the tapped row's detail page, paging over the listed rows: they are passed by their
	 * ids, in the list's sort.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final Cursor cursor = adapter.getCursor();
		final ArrayList<String> ids = new ArrayList<String>();
		for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			ids.add(String.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
		}
		final Intent intent = new Intent(this, DataDetailActivity.class);
		intent.putExtra("com.seedlabs.id", id);
		intent.putExtra("com.seedlabs.detail_type", listType.getValue());
		intent.putExtra("com.seedlabs.generic_list_number", listNumber);
		intent.putExtra("com.seedlabs.pagetitle", getIntent().getStringExtra("com.seedlabs.pagetitle"));
		intent.putExtra("com.seedlabs.detail_fragment_layout", R.layout.data_detail_fragment);
		intent.putExtra("com.seedlabs.data_list_projection", projection);
		intent.putExtra("com.seedlabs.where", DisplayUtil.getTableName(listType) + "._id IN (" + TextUtils.join(",", ids) + ")");
		intent.putExtra("com.seedlabs.sort", sortOrder);
		intent.putExtra("com.seedlabs.pagingEnabled", true);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		//Case for up navigation button, finishes the current activity
		if (item.getItemId() == android.R.id.home) {
			finish();
			handled = true;
		}
		return handled;
	}
}
