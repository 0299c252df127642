package com.obvavia.cornhole.activities;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.obvavia.cornhole.R;
import com.obvavia.cornhole.activities.callbacks.ItemSelectedListener;
import com.obvavia.cornhole.dispatch.ActionRouter;
import com.obvavia.cornhole.types.PrefKey;
import com.obvavia.cornhole.fragments.ChildAppListFragment;
import com.obvavia.cornhole.util.ColorParser;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.DisplayUtil;

/**
 * This activity class is used for displaying a list of child apps.
 */
public class ChildAppListActivity extends BaseFragmentActivity implements ItemSelectedListener{

	protected ChildAppListFragment listFragment;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The intent must carry "com.seedlabs.pagetitle" and "com.seedlabs.id".
		final Bundle extras = getIntent().getExtras();
		// super.onCreate must run before getSkinPathFormat(), because it builds the skin path
		// format.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_app_list);

		//Set the background bitmap drawable for the root view
		final Resources res = getResources();
		final View rootView = findViewById(R.id.layout_root);
		rootView.setBackgroundDrawable(new BitmapDrawable(res, String.format(getSkinPathFormat(), "back_list.png")));
		setRootView(rootView);
		//Set the background bitmap drawable for the action bar to the "back_title.png" image
		getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(res, String.format(getSkinPathFormat(), "back_title.png")));
		//Displays the action bar up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		if(!AppSettings.isEnabled(PrefKey.HideTitles)) {
			getSupportActionBar().setTitle(extras.getString("com.seedlabs.pagetitle"));
			setTitleTextColor(ColorParser.parseColor(getSettings().getString("TitleColor", "FF40FF00")));
		}
		else {
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		listFragment = findListFragment();
		// A missing id extra yields 0 as the parent id.
		listFragment.setParentId(extras.getLong("com.seedlabs.id"));
	}


	@Override
	public void onItemSelected(final int position, final int id, final long systemId, final String uri, final String title) {
		ActionRouter.dispatchUri(this, getApplicationContext(), getSettings(), getSupportFragmentManager(), title, uri);
	}

	@Override
	protected void onDestroy() {
		//Release the root view before the activity goes away
		DisplayUtil.unbindDrawables(getRootView());
		super.onDestroy();
		SQLiteDatabase.releaseMemory();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = false;
		//Case for up navigation button, finishes the current activity
		if (item.getItemId() == android.R.id.home) {
			finish();
			handled = true;
		}
		// Items other than home return false and are left unhandled here.
		return handled;
	}

	protected ChildAppListFragment findListFragment() {
		return (ChildAppListFragment) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
	}

}
