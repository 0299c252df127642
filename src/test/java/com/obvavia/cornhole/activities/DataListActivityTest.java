package com.obvavia.cornhole.activities;

import static com.obvavia.cornhole.TestContent.settings;
import static com.obvavia.cornhole.TestContent.settle;
import static com.obvavia.cornhole.TestContent.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole._custom.CustomDataListActivity;
import com.obvavia.cornhole.dispatch.ActionRouter;
import com.obvavia.cornhole.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DataListActivityTest {

	/** Dispatches app://x/action?json=... as a menu item does; gives the intent it started. */
	static Intent dispatch(String action, String json) {
		// A throwaway set-up Activity supplies the contexts. The started intent is read from the
		// application's shadow, matching the application context handed to the router.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ActionRouter.dispatchUri(a, a.getApplicationContext(), AppSettings.getInstance(a), null, "Fruit", "app://x/" + action + "?json=" + json);
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/**
	 * Joins the text of the laid-out rows with single spaces; every child must be a TextView, and
	 * an empty list gives "".
	 */
	static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) b.append(((TextView) list.getChildAt(i)).getText()).append(' ');
		return b.toString().trim();
	}

	/** Taps the row and gives the intent the tap started. */
	static Intent tapRow(ListView list, int position) {
		// Passes the row view, its position and its adapter id as a real tap would; the result is
		// null if the tap starts nothing.
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Sends one down at x=from, then ten moves 10 ms apart that each step a tenth of the distance
	 * (from 300 to 20, the fifth move is at 160). An up at x=to follows 110 ms after the down, all
	 * at y=50.
	 */
	static void swipe(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
		for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, 50, 0));
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.data_list);
	}

	@Test
	public void listShowsTheTaggedRowsAndATapPagesOverThem() {
		settings("Selected_InstanceID", "3", "List2ShowNavigation", "1");
		// Of the Lists rows, only Birne (1) and Apfel (2) are in instance 3, have ListNumber 2 and
		// carry tag 5 with ParentType 7. Kirsche has tag 6 and only a ParentType 1 tag 5, Pflaume
		// is ListNumber 1, and Quitte is in instance 4.
		sql("INSERT INTO Instances (_id, Active) VALUES (3, 1), (4, 1)",
				"INSERT INTO Lists (_id, InstanceID, ListNumber, Name) VALUES (1, 3, 2, 'Birne'), (2, 3, 2, 'Apfel'), (3, 3, 2, 'Kirsche'), (4, 3, 1, 'Pflaume'), (5, 4, 2, 'Quitte')",
				"INSERT INTO TagAssociations (TagID, ParentID, ParentType) VALUES (5, 1, 7), (5, 2, 7), (5, 4, 7), (5, 5, 7), (6, 3, 7), (5, 3, 1)");
		DataListActivity activity = start(DataListActivity.class, dispatch("1", "{\"datatype\":7,\"datatypeindex\":2,\"filter.tags\":[5]}"));
		assertEquals("Apfel Birne", names(list(activity)));

		// Row 1 is Birne, so the detail pager holds both rows and opens on page 1; swiping right
		// moves to Apfel on page 0, and selectedId follows it to 2.
		DataDetailActivity detail = start(DataDetailActivity.class, tapRow(list(activity), 1));
		assertEquals(2, detail.pagerAdapter.getCount());
		assertEquals(1, detail.viewPager.getCurrentItem());
		swipe(detail.viewPager, 20, 300);
		assertEquals(0, detail.viewPager.getCurrentItem());
		assertEquals(2, detail.selectedId);
		assertEquals("Apfel", ((TextView) detail.pagerAdapter.getFragmentAt(0).getView().findViewById(R.id.detail_name)).getText().toString());
	}

	@Test
	public void customListKeepsTheRowsWhoseNameHoldsItsQuery() {
		// Luftpost is left out for its ListNumber 1 and Wasser for its name, leaving Luftballon
		// and Heissluft; row 1 is Heissluft, id 3.
		sql("INSERT INTO Instances (_id, Active, Name) VALUES (-1, 1, 'Luft instance')",
				"INSERT INTO Lists (_id, InstanceID, ListNumber, Name) VALUES (1, -1, 2, 'Luftballon'), (2, -1, 2, 'Wasser'), (3, -1, 2, 'Heissluft'), (4, -1, 1, 'Luftpost')");
		CustomDataListActivity activity = start(CustomDataListActivity.class, dispatch("11", "{\"datatype\":7,\"datatypeindex\":2}"));
		assertEquals("Luftballon Heissluft", names(list(activity)));
		Intent detail = tapRow(list(activity), 1);
		assertEquals(3, detail.getLongExtra("com.seedlabs.id", 0));
		// Paging was asked for, but List2 has neither ShowNavigation nor SwipeToNavigate.
		assertFalse(start(DataDetailActivity.class, detail).viewPager.isPagingEnabled());
	}

	@Test
	public void favoritesLocationsAndSortTypeNarrowTheEventsAndLocationsKeepOtherLists() {
		settings("EventFavoritesEnabled", "1");
		// Event 3 is favourited only under ParentType 2, and Gamma lies at location 3, so the
		// favourite and location filters leave Zeta and Alpha. Sort type 1 puts them in name
		// order, although Zeta starts first.
		sql("INSERT INTO Events (_id, LocationID, Name, StartDate) VALUES (1, 1, 'Zeta', 1), (2, 2, 'Alpha', 2), (3, 1, 'Beta', 3), (4, 3, 'Gamma', 4)",
				"INSERT INTO UserData (ParentID, ParentType, Favorite) VALUES (1, 1, 1), (2, 1, 1), (4, 1, 1), (3, 2, 1)");
		DataListActivity activity = start(DataListActivity.class, dispatch("1",
				"{\"datatype\":1,\"datatypeindex\":0,\"filter.isfavorite\":\"1\",\"filter.locations\":[1,2],\"filter.sorttype\":1}"));
		assertEquals("Alpha Zeta", names(list(activity)));
		// Vendors inserted with names only still both list under filter.locations [1], in name
		// order.
		sql("INSERT INTO Vendors (Name) VALUES ('Grill'), ('Bakery')");
		assertEquals("Bakery Grill", names(list(start(DataListActivity.class, dispatch("1", "{\"datatype\":4,\"datatypeindex\":0,\"filter.locations\":[1]}")))));
	}
}
