package com.obvavia.cornhole.adapters;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages over the rows of a cursor, one fragment per row, adding and removing the fragments as
 * FragmentStatePagerAdapter does. A swapped cursor keeps the shown page's fragment, moved to the
 * position its row has in the new cursor.
 */
public abstract class FragmentCursorPagerBase extends PagerAdapter {
	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private Cursor cursor;
	private Fragment currentFragment;
	/** The created fragments by position; null where a position has none. */
	protected ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	public FragmentCursorPagerBase(FragmentManager fm, Cursor cursor) {
		fragmentManager = fm;
		this.cursor = cursor;
	}

	/**
	 * The page for the row the cursor is on.
	 */
	public abstract Fragment createFragment(Cursor cursor);

	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (fragments.size() > position && fragments.get(position) != null) {
			return fragments.get(position);
		}
		cursor.moveToPosition(position);
		final Fragment fragment = createFragment(cursor);
		hold(position, fragment);
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		transaction.add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		final int index = fragments.indexOf(object);
		if (index != -1) {
			fragments.set(index, null);
		}
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		transaction.remove((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		currentFragment = (Fragment) object;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	/**
	 * A fragment keeps the position it is held at; one no longer held is removed.
	 */
	@Override
	public int getItemPosition(Object object) {
		final int index = fragments.indexOf(object);
		return index == -1 ? POSITION_NONE : index;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	/**
	 * Takes the new cursor, in which the shown page's row is at the given position, and returns
	 * the old one. Call notifyDataSetChanged afterwards.
	 */
	public Cursor swapCursor(Cursor newCursor, int position) {
		final Cursor old = cursor;
		cursor = newCursor;
		fragments.clear();
		if (currentFragment != null) {
			hold(position, currentFragment);
		}
		return old;
	}

	private void hold(int position, Fragment fragment) {
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		fragments.set(position, fragment);
	}
}
