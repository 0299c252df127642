/*
 * Robolectric tests for DataDetailActivity, opened the way the app opens it. Either an action URI
 * is dispatched with DataListActivityTest.dispatch and the intent it produces is started, or a row
 * is tapped in a DataListActivity. Helpers seed one selected instance with three events, build the
 * options menu afresh to read or select an item, and compare menu icons pixel for pixel with
 * default skin files. They also read stored user data back through the app's sql content URI.
 * Tests cover favorites with totals, links, item info, notes, sharing, votes across pager pages
 * and the My Schedule list.
 */
package com.obvavia.cornhole.activities;

import static com.obvavia.cornhole.TestContent.settings;
import static com.obvavia.cornhole.TestContent.sql;
import static com.obvavia.cornhole.activities.DataListActivityTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.cornhole.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Native graphics gives decoded bitmaps real pixels, which the sameAs comparisons in art rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataDetailActivityTest {

	/**
	 * Applies the caller's setting pairs and selects instance 3. It then seeds events Final, Semi
	 * and Warm-up (start dates 9, 5 and 1) at one location, plus a favorites total of 7 for Final,
	 * and opens Final's detail through action 2 with datatype 1 and id 1.
	 */
	static DataDetailActivity event(String... names) {
		settings(names);
		settings("Selected_InstanceID", "3");
		sql("INSERT INTO Instances (_id, Active) VALUES (3, 1)", "INSERT INTO Locations (_id, InstanceID) VALUES (1, 3)",
				"INSERT INTO Events (_id, LocationID, Name, Description, StartDate) VALUES (1, 1, 'Final', 'At noon', 9), (2, 1, 'Semi', '', 5), (3, 1, 'Warm-up', '', 1)",
				"INSERT INTO UserDataTotals (ParentID, ParentType, TotalFavorites) VALUES (1, 1, 7)");
		return start(DataDetailActivity.class, dispatch("2", "{\"datatype\":1,\"id\":1,\"datatypeindex\":0}"));
	}

	/**
	 * A new RoboMenu, wrapped for the ActionBarSherlock menu API, is filled on each call, so the
	 * returned item's icon reflects the activity's state at that moment.
	 */
	static MenuItem item(DataDetailActivity a, int id) {
		MenuWrapper menu = new MenuWrapper(new RoboMenu(a));
		a.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	/**
	 * Returns the selected item so callers can inspect the icon it carries after selection.
	 */
	static MenuItem tap(DataDetailActivity a, int id) {
		MenuItem item = item(a, id);
		a.onOptionsItemSelected(item);
		return item;
	}

	/**
	 * Compares the item's bitmap with the named file under files/skins/default; an icon that is
	 * not a BitmapDrawable fails the cast.
	 */
	static boolean art(MenuItem item, String file) {
		return ((BitmapDrawable) item.getIcon()).getBitmap().sameAs(new BitmapDrawable(null, RuntimeEnvironment.getApplication().getFilesDir() + "/skins/default/" + file).getBitmap());
	}

	/**
	 * Passes the SQL as the selection of a query on the app's sql content URI and joins the first
	 * column of each row with spaces; no rows gives an empty string.
	 */
	static String rows(String sql) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse("content://com.obvavia.cornhole/sql"), null, sql, null, null);
		StringBuilder b = new StringBuilder();
		while (c.moveToNext()) b.append(c.getString(0)).append(' ');
		c.close();
		return b.toString().trim();
	}

	/**
	 * Reads a TextView from the view of the pager fragment at the given page; that fragment's view
	 * must already exist.
	 */
	static TextView text(DataDetailActivity a, int page, int id) {
		return (TextView) a.pagerAdapter.getFragmentAt(page).getView().findViewById(id);
	}

	@Test
	public void bookmarkTogglesTheFavoriteAndItsIconShowsTheTotal() {
		// With totals enabled the count starts at Final's 7. The first tap stores Favorite 1 and
		// makes the count 8; the second stores 0 and returns it to 7.
		DataDetailActivity a = event("EventFavoritesEnabled", "1", "EventTotalFavoritesEnabled", "1");
		MenuItem on = tap(a, R.id.detail_actionbar_bookmarks);
		assertEquals("1", rows("SELECT Favorite FROM UserData WHERE ParentID = 1 AND ParentType = 1"));
		assertEquals(Integer.valueOf(8), a.bookmarkState.count);
		// Under a total the icon is not the plain bookmarks_on art, and the on and off icons must
		// differ.
		assertFalse(art(on, "button_toolbar_bookmarks_on.png"));
		MenuItem off = tap(a, R.id.detail_actionbar_bookmarks);
		// There is no WHERE clause here, so a single "0" shows that the second tap updated the one
		// UserData row instead of adding another.
		assertEquals("0", rows("SELECT Favorite FROM UserData"));
		assertEquals(Integer.valueOf(7), a.bookmarkState.count);
		assertFalse(((BitmapDrawable) on.getIcon()).getBitmap().sameAs(((BitmapDrawable) off.getIcon()).getBitmap()));
	}

	@Test
	public void detailShowsTheRowAndItsLinksAndDoesNotPageUnasked() {
		settings("List2ShowNavigation", "1", "List2FavoritesEnabled", "1");
		// Only the Shop link belongs to list row 1 with ParentType 7. The Event link has
		// ParentType 1 and Other belongs to row 2, so one link row shows.
		sql("INSERT INTO Lists (_id, ListNumber, Name, Description) VALUES (1, 2, 'Birne', 'Gelb'), (2, 2, 'Apfel', '')",
				"INSERT INTO Links (ParentID, ParentType, Name, Url) VALUES (1, 7, 'Shop', 'http://shop.example/birne'), (1, 1, 'Event link', 'x:'), (2, 7, 'Other', 'x:')");
		DataDetailActivity a = start(DataDetailActivity.class, dispatch("2", "{\"datatype\":7,\"id\":1,\"datatypeindex\":2}"));
		assertEquals("Birne", text(a, 0, R.id.detail_name).getText().toString());
		assertEquals("Gelb", text(a, 0, R.id.detail_description).getText().toString());
		ListView links = (ListView) a.pagerAdapter.getFragmentAt(0).getView().findViewById(R.id.detail_links);
		assertEquals(1, links.getChildCount());
		assertEquals("http://shop.example/birne", tapRow(links, 0).getDataString());
		// The swipe must leave the single-page pager at page 0.
		swipe(a.viewPager, 300, 20);
		assertEquals(1, a.pagerAdapter.getCount());
		assertEquals(0, a.viewPager.getCurrentItem());
		// Without a known total the plain favorites art shows.
		assertTrue(art(tap(a, R.id.detail_actionbar_bookmarks), "button_toolbar_favorites_on.png"));
	}

	@Test
	public void eventsUsingItemInfoShowTheItemAndItsLinks() {
		// Event 1 (Final) has item 5 as participant, and both links hang off item 5 with
		// ParentType 2; with EventUseItemInfo the event's screens show that item instead.
		sql("INSERT INTO Items (_id, Name, Description) VALUES (5, 'Team Birch', 'From the north')", "INSERT INTO Participants (EventID, ItemID) VALUES (1, 5)",
				"INSERT INTO Links (ParentID, ParentType, Name, Url) VALUES (5, 2, 'Roster', 'x:roster'), (5, 2, 'Photos', 'x:photos')");
		DataDetailActivity dispatched = event("EventUseItemInfo", "1");
		DataListActivity list = start(DataListActivity.class, dispatch("1", "{\"datatype\":1,\"datatypeindex\":0}"));
		assertEquals("Team Birch", names(list(list)));
		// The same checks run on the detail opened by direct dispatch and on the one opened by
		// tapping the list row; tapping link 1 opens Photos' x:photos.
		for (DataDetailActivity a : new DataDetailActivity[] { dispatched, start(DataDetailActivity.class, tapRow(list(list), 0)) }) {
			assertEquals("Team Birch", text(a, 0, R.id.detail_name).getText().toString());
			assertEquals("From the north", text(a, 0, R.id.detail_description).getText().toString());
			ListView links = (ListView) a.pagerAdapter.getFragmentAt(0).getView().findViewById(R.id.detail_links);
			assertEquals("Roster Photos", names(links));
			assertEquals("x:photos", tapRow(links, 1).getDataString());
		}
	}

	@Test
	public void notesAreStoredAndSwitchTheNotesIcon() {
		DataDetailActivity a = event("EventUseNotes", "1");
		String stored = "";
		// Each pass opens the notes dialog, which must show the note saved by the pass before
		// (empty at first), then saves the next note.
		for (String note : new String[] { "Bring chairs", "Bring tables" }) {
			tap(a, R.id.detail_actionbar_notes);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			EditText editor = (EditText) Shadows.shadowOf(dialog).getView();
			assertEquals(stored, editor.getText().toString());
			editor.setText(stored = note);
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		// A single value back means the second save replaced the first note rather than adding a
		// row.
		assertEquals("Bring tables", rows("SELECT Note FROM Notes WHERE ParentID = 1 AND ParentType = 1"));
		assertTrue(art(item(a, R.id.detail_actionbar_notes), "button_toolbar_notes_on.png"));
	}

	@Test
	public void shareAsksForTheWayAndHandsTheRowOn() {
		DataDetailActivity a = event("EventShareStatus", "1");
		tap(a, R.id.detail_actionbar_share);
		// Share choice 0 starts SocialShareActivity with the event name as message. Choice 1
		// starts an intent carrying a SENDTO mailto: intent in EXTRA_INTENT, with the name as
		// subject.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent status = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(SocialShareActivity.class.getName(), status.getComponent().getClassName());
		assertEquals("Final", status.getStringExtra("com.seedlabs.message"));
		tap(a, R.id.detail_actionbar_share);
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent mail = Shadows.shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("Final", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aVoteIsStoredAndEveryPageShowsTheTotalVotes() {
		settings("List2VotesEnabled", "1", "List2TotalVotesEnabled", "1", "List2ShowNavigation", "1");
		// Row 0 opens Blue (id 2) on page 0, with Red on page 1; after the vote, Blue's score
		// shows its total of 3.
		sql("INSERT INTO Lists (_id, ListNumber, Name) VALUES (1, 2, 'Red'), (2, 2, 'Blue')",
				"INSERT INTO UserDataTotals (ParentID, ParentType, TotalVotes) VALUES (1, 7, 12), (2, 7, 3)");
		DataListActivity list = start(DataListActivity.class, dispatch("1", "{\"datatype\":7,\"datatypeindex\":2}"));
		DataDetailActivity a = start(DataDetailActivity.class, tapRow(list(list), 0));
		assertEquals(View.VISIBLE, text(a, 0, R.id.detail_vote).getVisibility());
		assertEquals(View.GONE, text(a, 0, R.id.detail_score).getVisibility());
		a.pagerAdapter.getFragmentAt(0).getView().findViewById(R.id.detail_vote).performClick();
		assertEquals("1", rows("SELECT Vote FROM UserData WHERE ParentID = 2 AND ParentType = 7"));
		assertEquals("3 votes", text(a, 0, R.id.detail_score).getText().toString());
		// Once the vote is stored, page 1 also shows the score and hides its vote button.
		assertEquals(View.VISIBLE, text(a, 1, R.id.detail_score).getVisibility());
		assertEquals(View.GONE, text(a, 1, R.id.detail_vote).getVisibility());
	}

	@Test
	public void theTitleBarBookmarkButtonOpensMyScheduleOfBookmarkedEvents() {
		DataDetailActivity a = event("EventFavoritesEnabled", "1");
		// Final (1) and Warm-up (3) are favorites and Semi is not. The first child of the custom
		// action bar opens My Schedule, which lists them by StartDate: Warm-up (1) before Final
		// (9).
		sql("INSERT INTO UserData (ParentID, ParentType, Favorite) VALUES (1, 1, 1), (3, 1, 1), (2, 1, 0)");
		((ViewGroup) a.findViewById(R.id.detail_custom_action_bar)).getChildAt(0).performClick();
		Intent schedule = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals("My Schedule", schedule.getStringExtra("com.seedlabs.pagetitle"));
		assertEquals("Warm-up Final", names(list(start(DataListActivity.class, schedule))));
	}
}
