/*
 * Pages through a question cursor, creating one QuestionFragment per row from its _id. Each page
 * gets this adapter as its vote listener, along with the data type and list number. On a vote
 * change, the current page shows its final score, and when the change carries a Vote key every
 * other created page does too. The fragments list and getCurrentFragment come from
 * FragmentCursorPagerBase.
 */
package com.obvavia.cornhole.adapters;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obvavia.cornhole.controllers.VoteController;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.fragments.QuestionFragment;

public class VotePagerAdapter extends FragmentCursorPagerBase implements VoteController.VoteChangeListener {
	private DataType dataType;
	private int listNumber;

	public VotePagerAdapter(FragmentManager fm, Cursor detailCursor, DataType _dataType, int _listNumber) {
		super(fm, detailCursor);
		dataType = _dataType;
		listNumber = _listNumber;
	}

	@Override
	public Fragment createFragment(Cursor cursor) {
		QuestionFragment detailFragment = QuestionFragment.newInstance(cursor.getLong(cursor.getColumnIndex("_id")));
		detailFragment.setVoteListener(this);
		detailFragment.setVoteParams(dataType, listNumber);
		return detailFragment;
	}

	public Fragment getFragmentAt(int position) {
		// Returns null when the position lies past the list or its fragment slot is empty.
		if (fragments.size() > position) {
			Fragment f = fragments.get(position);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	@Override
	public int getCount() {
		return super.getCount();
	}

	// Vote Listener Interface
	@Override
	public void onVoteChanged(ContentValues values) {
		try {

			((QuestionFragment) getCurrentFragment()).showFinalScore();
			if (values.containsKey("Vote")) {
				// The current page is skipped in this loop because it was already updated above.
				for (int i = 0; i < fragments.size(); i++) {
					Fragment f = fragments.get(i);
					if (f != null && f != getCurrentFragment()) {
						((QuestionFragment) f).showFinalScore();
					}
				}
			}
		} catch (Exception error) {
			// Any failure, such as a null current fragment, is printed and not rethrown to the
			// caller.
			error.printStackTrace();
		}
	}
}
