/*
 * Shows the items of one data type in a pager. It starts with only the selected id and, when
 * paging is enabled, loads the full list through a CursorLoader and then jumps to the selected
 * row. Extras come from the intent or, after recreation, from the copy stored by
 * onSaveInstanceState. Page changes and refreshCurrentItem copy the current fragment's favorite
 * flag, favorite count and notes into bookmarkState and invalidate the menu. onCreateOptionsMenu
 * then rebuilds the bookmark, share and notes icons from that state. Menu actions and the notes
 * and share callbacks are forwarded to the current QuestionFragment.
 */
package com.obvavia.cornhole.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.cornhole.R;
import com.obvavia.cornhole.AppConstants;
import com.obvavia.cornhole.adapters.VotePagerAdapter;
import com.obvavia.cornhole.controllers.NotesDialog;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.types.ItemFeature;
import com.obvavia.cornhole.types.PrefKey;
import com.obvavia.cornhole.types.SettingFlag;
import com.obvavia.cornhole.fragments.QuestionFragment;
import com.obvavia.cornhole.util.NavigationUtils;
import com.obvavia.cornhole.util.ColorParser;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.DisplayUtil;
import com.obvavia.cornhole.util.StringUtils;
import com.obvavia.cornhole.models.Instance;
import com.obvavia.cornhole.views.GenericImageViewButton;
import com.obvavia.cornhole.views.ViewPager;

/**
 * This activity class shows the detail pages of one data type, one page per item,
 * with bookmark, share and notes actions in the action bar.
 * 
 * The user can swipe left or right to get to the next or previous items when paging is enabled.
 * 
 */
public class DataDetailActivity extends BaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<Cursor>, NotesDialog.OnNotesChangedListener, QuestionFragment.DetailListener {

	/**
	 * eventId holds the instance id used in loader URIs. selectedId starts as the id from the
	 * extras and follows the item on screen as pages change.
	 */
	protected long eventId, parentId, selectedId;
	protected DataType detailType;
	protected int parentType, genericListNumber;
	protected VotePagerAdapter pagerAdapter;
	protected ViewPager viewPager;
	/**
	 * Mirrors the current page's favorite flag, count and notes so the menu icons can be rebuilt
	 * without asking the fragment.
	 */
	protected BookmarkState bookmarkState;
	protected String termKey;
	protected String whereClause;
	protected String sortOrder;
	protected String[] dataProjection;
	protected DisplayMetrics displayMetrics;
	/**
	 * Taken from the extra (default true) and combined with the item settings when the pager is
	 * configured.
	 */
	protected boolean pagingEnabled;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_detail);
		Bundle extras = null;
		if(savedInstanceState != null) {
			// After recreation, the extras come from the copy saved in onSaveInstanceState instead
			// of the intent.
			extras = savedInstanceState.getBundle("com.seedlabs.all_extras");
		} else {
			extras = getIntent().getExtras();
		}

		// Without extras the method returns before any field below is set, so viewPager stays null
		// and onDestroy skips it.
		if(extras == null){
			(new Exception("Extras is null.")).printStackTrace();
			Toast.makeText(this, R.string.crash_toast_text, Toast.LENGTH_LONG).show();
			return;
		}

		parentType = extras.getInt("com.seedlabs.parent_type");
		parentId = extras.getLong("com.seedlabs.parent_id");
		detailType = DataType.fromValue(extras.getInt("com.seedlabs.detail_type"));
		genericListNumber =  extras.getInt("com.seedlabs.generic_list_number", 0);
		setPagingEnabled(extras.getBoolean("com.seedlabs.pagingEnabled", true));

		final Resources res = getResources();
		final View rootView = findViewById(R.id.layout_root);
		final BitmapDrawable background = new BitmapDrawable(res, String.format(getSkinPathFormat(), "back_detail.png"));
		// setBackground needs API 16; older platforms use setBackgroundDrawable.
		if(AppConstants.sdkAtLeast16){
			rootView.setBackground(background);
		}
		else{
			rootView.setBackgroundDrawable(background);
		}
		setRootView(rootView);

		//Common Action Bar setup
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// This call replaces the whole set of display flags with these three.
		getSupportActionBar().setDisplayOptions(
				ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);

		getSupportActionBar().setCustomView(R.layout.custom_action_bar);
		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(res, String.format(getSkinPathFormat(), "back_title.png")));
		getSupportActionBar().setSplitBackgroundDrawable(new BitmapDrawable(res, String.format(getSkinPathFormat(), "back_toolbar.png")));
		// The same params object goes to createBookmarkButton, which adds alignment rules and a
		// right margin before addView applies it.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		final RelativeLayout customActionBar = (RelativeLayout) findViewById(R.id.detail_custom_action_bar);

		bookmarkState = new BookmarkState();

		termKey = DataType.getTermKey(detailType, genericListNumber);

		// Only show favorites button if Favorites are enabled
		if(AppSettings.isEnabled("Event", SettingFlag.FavoritesEnabled)) {
			customActionBar.addView(createBookmarkButton(params), params);
		}

		if(!AppSettings.isEnabled(PrefKey.HideTitles)) {
			//Dynamically sets title
			final String title = getSettings().getString("Term" + DataType.getTermKey(detailType, genericListNumber), "");
			getSupportActionBar().setTitle(title);
			setTitleTextColor(ColorParser.parseColor(getSettings().getString("TitleColor", "FF40FF00")));
		}
		else {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		eventId = Instance.getInstanceId(getSettings());

		// Get Selected Id
		selectedId = extras.getLong("com.seedlabs.id");
		// A one-row cursor holding only selectedId lets the pager show the selected item before,
		// or without, the loader.
		final MatrixCursor tempMatrixCursor = new MatrixCursor(new String[]{ "_id" });
		tempMatrixCursor.addRow(new Object[]{selectedId});

		//Start with the selected item alone until the loader delivers the list
		pagerAdapter = new VotePagerAdapter(getSupportFragmentManager(), tempMatrixCursor, detailType, genericListNumber);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// On every page change, the newly shown fragment's item state is copied in. A fragment
		// that does not exist yet, or has no item, leaves the previous state in place.
		viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(final int position) {
				final QuestionFragment fragment = (QuestionFragment) pagerAdapter.getFragmentAt(position);
				if (fragment != null && fragment.getItem() != null) {
					applyFragmentState(fragment);
				}
			}
		});

		//Only enable the view pager if one of the configurable settings is set to true
		if(!(AppSettings.isEnabled(getDetailType(), getGenericListNumber(), ItemFeature.ShowNavigation)
				|| AppSettings.isEnabled(getDetailType(), getGenericListNumber(), ItemFeature.SwipeToNavigate)) || !isPagingEnabled()){
			viewPager.setPagingEnabled(false);
		}
		else {
			viewPager.setPagingEnabled(true);
		}

		whereClause = extras.getString("com.seedlabs.where");
		sortOrder = extras.getString("com.seedlabs.sort");
		dataProjection = extras.getStringArray("com.seedlabs.data_list_projection");

		DisplayUtil.initialize(this);

		//Load the full list only when the view pager pages
		if(viewPager.isPagingEnabled()){
			// Fire up the Cursor Loader
			getSupportLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle savedInstanceState) {
		// Stores the original intent extras, so a recreated activity starts again from the id in
		// those extras rather than from the page last shown.
		savedInstanceState.putBundle("com.seedlabs.all_extras", getIntent().getExtras());
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		//Release the root view before the activity goes away
		DisplayUtil.unbindDrawables(getRootView());
		setRootView(null);
		if(viewPager != null) {
			viewPager.setAdapter(null);
		}
		viewPager = null;
		super.onDestroy();
		// Runs after super.onDestroy, once the pager adapter has been detached.
		SQLiteDatabase.releaseMemory();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle extras) {
		String uri;

		// Special query for objects with parents
		if(parentId > 0 && parentType > 0){
			// Used when both the parent id and the parent type are positive. Format arguments:
			// package, event id, detail type, list number, parent type, parent id.
			uri = String.format(getString(R.string.data_type_list_for_parent_uri), getPackageName(), eventId, detailType, genericListNumber, parentType, parentId);
		}
		else{
			uri = String.format(getString(R.string.data_type_list_uri), getPackageName(), eventId, detailType, genericListNumber);
		}
		// There are no selection arguments. whereClause, sortOrder and dataProjection come
		// directly from the extras and may be null.
		return new CursorLoader(this, Uri.parse(uri), dataProjection, whereClause, null, sortOrder);
	}
	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		onCursorLoaded(loader, data);
	}

	public void onCursorLoaded(final Loader<Cursor> loader, final Cursor data) {
		if (data != null) {
			// Position to the selected ID
			int position=0;
			// A linear scan for the row whose _id matches selectedId. Example: for ids 5, 8 and 9
			// with selectedId 8, position ends at 1.
			if(data.moveToFirst()){
				do{
					if(selectedId == data.getLong(data.getColumnIndex("_id"))){
						break;
					}
					position++;
				}while(data.moveToNext());
			}

			// The adapter receives the new cursor and position first, then is notified, and only
			// then does the pager move to that position.
			pagerAdapter.swapCursor(data, position);
			pagerAdapter.notifyDataSetChanged();
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
		// Swaps the adapter back to no cursor and closes the cursor it was showing.
		final Cursor old = pagerAdapter.swapCursor(null, 0);
		old.close();
	}
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final DisplayMetrics dm = new DisplayMetrics();
		// These metrics are stored in displayMetrics and reused by renderIconBitmap and by the
		// bookmark branch of onOptionsItemSelected.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayMetrics = dm;
		if(AppSettings.isEnabled(termKey, SettingFlag.FavoritesEnabled)) {
			final BitmapDrawable favoritesBitmap = buildBookmarkDrawable();

			// Only scale the icon on high density screens
			if(getResources().getDisplayMetrics().density >= 2.0){
				favoritesBitmap.setTargetDensity(dm);
			}
			// Order values 1, 2 and 3 place bookmarks, share and notes in that sequence.
			final MenuItem item = menu.add(Menu.NONE, R.id.detail_actionbar_bookmarks, 1, "Bookmarks");
			item.setIcon(favoritesBitmap);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		if(AppSettings.isEnabled(termKey, ItemFeature.ShareStatus)) {
			final BitmapDrawable shareBitmap = new BitmapDrawable(getResources(), String.format(getSkinPathFormat(), "button_toolbar_share.png"));

			// Only scale the icon on high density screens
			if(getResources().getDisplayMetrics().density >= 2.0){
				shareBitmap.setTargetDensity(dm);
			}

			final MenuItem share = menu.add(Menu.NONE, R.id.detail_actionbar_share, 2, "Share");
			share.setIcon(shareBitmap);
			share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		if(AppSettings.isEnabled(termKey, ItemFeature.UseNotes)) {
			final BitmapDrawable notesBitmap = buildNotesDrawable();

			// Only scale the icon on high density screens
			if(getResources().getDisplayMetrics().density >= 2.0){
				notesBitmap.setTargetDensity(dm);
			}

			final MenuItem notes = menu.add(Menu.NONE, R.id.detail_actionbar_notes, 3, "Notes");
			notes.setIcon(notesBitmap);
			notes.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		//Case for up navigation button, finishes the current activity
		if (item.getItemId() == android.R.id.home) {
			finish();
			handled = true;
		}
		//Case for opening the share popup menu
		else if (item.getItemId() == R.id.detail_actionbar_share) {
			//Passing a null selected option will force the share popup
			shareItem(null);
			handled = true;
		}
		//Case for opening the notes popup menu
		else if (item.getItemId() == R.id.detail_actionbar_notes) {
			showNotesDialog();
			handled = true;
		}
		else if (item.getItemId() == R.id.detail_actionbar_bookmarks) {
			// The fragment reports the new bookmarked state. A known count is adjusted locally, +1
			// when bookmarked and -1 otherwise, and clamped at zero; for example, 0 when
			// un-bookmarking stays 0. A null count stays null.
			bookmarkState.bookmarked = toggleBookmark(true);
			if(bookmarkState.count != null) {
				bookmarkState.count += bookmarkState.bookmarked ? 1 : -1;
				if(bookmarkState.count < 0) bookmarkState.count = 0;
			}
			final BitmapDrawable favoritesBitmap = buildBookmarkDrawable();
			// Only scale the icon on high density screens
			if(getResources().getDisplayMetrics().density >= 2.0){
				// Uses the metrics captured in onCreateOptionsMenu.
				favoritesBitmap.setTargetDensity(displayMetrics);
			}
			item.setIcon(favoritesBitmap);
			handled = true;
		}
		return handled;
	}

	public boolean toggleBookmark(final Boolean markFavorite) {
		// Assumes the current page is a QuestionFragment; the fragment decides and returns the
		// resulting favorite state.
		return ((QuestionFragment)pagerAdapter.getCurrentFragment()).markFavorite(markFavorite);
	}

	public void shareItem(final String choice) {
		((QuestionFragment)pagerAdapter.getCurrentFragment()).share(choice);
	}

	public void openMySchedule() {
		// Opens the event list titled "My Schedule" with a parent id of -1.
		NavigationUtils.openDataList(this, getSettings(), getSupportFragmentManager(), DataType.Event.getValue(), -1L, "My Schedule", "showMySchedule");
	}

	/**
	 * The button built here opens the My Schedule list instead of toggling the bookmark. It also
	 * mutates the given params so the caller can add the view with them.
	 */
	public GenericImageViewButton createBookmarkButton(final RelativeLayout.LayoutParams params){
		//Get DisplayMetrics information to set the Target Density for the bookmark icons on the fly
		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		final BitmapDrawable favoritesBitmap = new BitmapDrawable(getResources(), String.format(getSkinPathFormat(), "button_title_bookmarks.png"));
		favoritesBitmap.setTargetDensity(dm);

		final GenericImageViewButton favorites = new GenericImageViewButton(this, GenericImageViewButton.ButtonAlphaState.Tap, favoritesBitmap);
		favorites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				openMySchedule();
			}
		});
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// 15 dp converted to pixels; at a density of 2.0 this is 30 px.
		params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

		return favorites;
	}
	public void showNotesDialog() {
		// selectedId follows the current page, so the notes apply to the item on screen.
		final NotesDialog noteDialog = new NotesDialog(DataDetailActivity.this, detailType, getSettings(), getSkinName(), getResources().getString(R.string.dialog_notes_title), DataDetailActivity.this, selectedId);
		noteDialog.show();
	}
	@Override
	public void onShareRequested(final String choice) {
		shareItem(choice);
	}
	@Override
	public void onNotesChanged(final String newNotes) {
		((QuestionFragment)pagerAdapter.getCurrentFragment()).setNotes(newNotes);
		bookmarkState.notes = newNotes;
		// Invalidating the menu makes onCreateOptionsMenu run again, which swaps the notes icon
		// between on and off.
		invalidateOptionsMenu();
	}
	/**
	 * Returns null when favorites are disabled for termKey. Otherwise Event items use bookmark
	 * images and all other types use favorite images, choosing the on or off file from
	 * bookmarkState.bookmarked. A non-null count renders the icon with its number (black text when
	 * off, white when on); a null count uses the plain skin file.
	 */
	protected BitmapDrawable buildBookmarkDrawable() {
		BitmapDrawable favoritesBitmap;
		if(!AppSettings.isEnabled(termKey, SettingFlag.FavoritesEnabled)){
			favoritesBitmap = null;
		}
		else if(detailType == DataType.Event){
			//Set bookmark icon based on favorite/bookmark state
			if(!bookmarkState.bookmarked){
				if(bookmarkState.count != null){
					final Bitmap b = renderIconBitmap("button_toolbar_bookmarks_off.png"
							, Color.BLACK);
					favoritesBitmap = new BitmapDrawable(getResources(), b);
				}
				else {
					favoritesBitmap = new BitmapDrawable(getResources(), String.format(getSkinPathFormat(), "button_toolbar_bookmarks_off.png"));
				}
			}
			else{
				if(bookmarkState.count != null){
					final Bitmap b = renderIconBitmap("button_toolbar_bookmarks_on.png"
							, Color.WHITE);
					favoritesBitmap = new BitmapDrawable(getResources(), b);
				}
				else {
					favoritesBitmap = new BitmapDrawable(getResources(), String.format(getSkinPathFormat(), "button_toolbar_bookmarks_on.png"));
				}
			}
		}
		else {
			//Set favorite icon based on favorite/bookmark state
			if(!bookmarkState.bookmarked){
				if(bookmarkState.count != null){
					final Bitmap b = renderIconBitmap("button_toolbar_favorites_off.png"
							, Color.BLACK);
					favoritesBitmap = new BitmapDrawable(getResources(), b);
				}
				else {
					favoritesBitmap = new BitmapDrawable(getResources(), String.format(getSkinPathFormat(), "button_toolbar_favorites_off.png"));
				}
			}
			else{
				if(bookmarkState.count != null){
					final Bitmap b = renderIconBitmap("button_toolbar_favorites_on.png"
							, Color.WHITE);
					favoritesBitmap = new BitmapDrawable(getResources(), b);
				}
				else {
					favoritesBitmap = new BitmapDrawable(getResources(), String.format(getSkinPathFormat(), "button_toolbar_favorites_on.png"));
				}
			}
		}
		return favoritesBitmap;
	}

	/**
	 * Inflates a small layout, lays it out off screen and draws it into a bitmap. The count text
	 * is shown only when TotalFavoritesEnabled is set for termKey.
	 */
	protected Bitmap renderIconBitmap(final String filename, final int textColor) {
		RelativeLayout favoritesView;

		if(detailType == DataType.Event){
			favoritesView = (RelativeLayout) View.inflate(this, R.layout.detail_total_bookmarks_visible, null);
		}
		else{
			favoritesView = (RelativeLayout) View.inflate(this, R.layout.detail_total_favorites_visible, null);
		}
		favoritesView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		final ImageView icon = (ImageView) favoritesView.findViewById(R.id.detail_favorites_icon);
		final BitmapDrawable drawable = new BitmapDrawable(getResources(), String.format(getSkinPathFormat(), filename));
		drawable.setTargetDensity(displayMetrics);
		icon.setImageDrawable(drawable);

		final TextView totalTxt = (TextView) favoritesView.findViewById(R.id.detail_total_favorites);

		if(AppSettings.isEnabled(termKey, SettingFlag.TotalFavoritesEnabled)) {
			totalTxt.setVisibility(View.VISIBLE);
			totalTxt.setTextColor(textColor);
			totalTxt.setTypeface(Typeface.DEFAULT_BOLD);
			totalTxt.setText(StringUtils.formatNumber(bookmarkState.count));
		}
		else {
			totalTxt.setVisibility(View.GONE);
		}

		// UNSPECIFIED specs let the view take its natural size. The layout call is needed so draw
		// has bounds to render.
		favoritesView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		favoritesView.layout(0, 0, favoritesView.getMeasuredWidth(), favoritesView.getMeasuredHeight());

		// ARGB_8888 keeps the transparent areas of the icon.
		final Bitmap b = Bitmap.createBitmap(favoritesView.getMeasuredWidth(), favoritesView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		final Canvas c = new Canvas(b);
		favoritesView.draw(c);
		return b;
	}

	protected BitmapDrawable buildNotesDrawable() {
		final BitmapDrawable notesBitmap;
		// Null or empty notes select the off icon; any text selects the on icon.
		if(StringUtils.isNullOrEmpty(bookmarkState.notes)){
			notesBitmap = new BitmapDrawable(getResources(), String.format(getSkinPathFormat(), "button_toolbar_notes_off.png"));
		}
		else{
			notesBitmap = new BitmapDrawable(getResources(), String.format(getSkinPathFormat(), "button_toolbar_notes_on.png"));
		}
		return notesBitmap;
	}
	@Override
	public void refreshCurrentItem() {
		final QuestionFragment fragment = (QuestionFragment) pagerAdapter.getCurrentFragment();
		if (fragment != null && fragment.getItem() != null) {
			applyFragmentState(fragment);
		}
	}
	protected void applyFragmentState(final QuestionFragment fragment) {
		// Callers check that getItem is non-null before calling; all three values are copied
		// straight from the item.
		bookmarkState.bookmarked = fragment.getItem().favorite;
		bookmarkState.count = fragment.getItem().favoriteCount;
		bookmarkState.notes = fragment.getItem().notes;

		// Updating selectedId keeps the notes dialog pointed at the item on screen.
		selectedId = fragment.getItem().id;

		invalidateOptionsMenu();
	}

	public DataType getDetailType() {
		return detailType;
	}
	public int getGenericListNumber() {
		return genericListNumber;
	}
	public boolean isPagingEnabled(){
		return pagingEnabled;
	}
	protected void setPagingEnabled(final boolean enabled){
		pagingEnabled = enabled;
	}
	/**
	 * count is a nullable Integer: null means no total is known, which selects the plain icon
	 * files in buildBookmarkDrawable.
	 */
	protected class BookmarkState {
		boolean bookmarked;
		Integer count;
		String notes;
	}

}
