package com.obvavia.cornhole.dispatch;

import static com.obvavia.cornhole.TestContent.settings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.activities.ChildAppListActivity;
import com.obvavia.cornhole.activities.PhotoShareActivity;
import com.obvavia.cornhole.activities.SocialShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActionRouterTest {
	/**
	 * The activity that dispatches; its context, settings and fragment manager supply the router's
	 * other arguments.
	 */
	private ChildAppListActivity screen;
	/**
	 * Shadow of the application, where started activities queue until read.
	 */
	private ShadowApplication app;

	@Before
	public void openScreen() {
		Intent intent = new Intent().putExtra("com.seedlabs.pagetitle", "Menu");
		screen = Robolectric.buildActivity(ChildAppListActivity.class, intent).setup().get();
		app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
		// Drops anything queued while the screen was set up, so started() returns only intents
		// from the test's own dispatches.
		app.clearNextStartedActivities();
	}

	/**
	 * Uses the dispatch without a menu index and always passes "Page" as the title; returns the
	 * router's answer, which is true even for actions that start nothing.
	 */
	private boolean dispatch(String uri) {
		return ActionRouter.dispatchUri(screen, screen.getApplicationContext(), screen.getSettings(), screen.getSupportFragmentManager(), "Page", uri);
	}

	/**
	 * Each call consumes one queued intent and returns null once the queue is empty, so a run of
	 * dispatches is checked in the order they started.
	 */
	private Intent started() {
		return app.getNextStartedActivity();
	}

	@Test
	public void uriWithoutAnActionNumberStartsNothing() {
		// Neither a bare host nor a non-numeric segment such as "list" counts as an action, so
		// both return false.
		assertFalse(dispatch("app://x"));
		assertFalse(dispatch("app://x/list?json={}"));
		assertNull(started());
	}

	@Test
	public void listOpensTheDataListWithTypeProjectionAndFilters() {
		settings("EventFavoritesEnabled", "1", "EventTotalVotesEnabled", "1");
		// Action 1 with title "Schedule" and menu id 5; the json asks for data type 1, list 0,
		// favorites only, tags 3 and 4, sort type 2 and the custom showMySchedule flag.
		assertTrue(ActionRouter.dispatchUriWithIndex(screen, screen.getApplicationContext(), screen.getSettings(), screen.getSupportFragmentManager(), "Schedule",
				"app://x/1?json={\"datatype\":1,\"datatypeindex\":0,\"filter.isfavorite\":\"1\",\"filter.tags\":[3,4],\"filter.sorttype\":2,\"custom\":\"showMySchedule\"}", 5));
		Intent list = started();
		assertEquals("com.obvavia.cornhole.activities.DataListActivity", list.getComponent().getClassName());
		assertEquals("Schedule", list.getStringExtra("com.seedlabs.pagetitle"));
		assertEquals(1, list.getIntExtra("com.seedlabs.list_type", 0));
		assertEquals(5, list.getIntExtra("com.seedlabs.current_menu_id", 0));
		assertTrue(list.getBooleanExtra("com.seedlabs.filter.favoritesonly", false));
		assertArrayEquals(new int[] { 3, 4 }, list.getIntArrayExtra("com.seedlabs.filter.tags"));
		assertEquals(2, list.getIntExtra("com.seedlabs.filter.sorttype", 0));
		assertFalse(list.hasExtra("com.seedlabs.filter.locations"));
		assertTrue(list.getBooleanExtra("com.seedlabs.show_myschedule", false));
		String[] projection = list.getStringArrayExtra("com.seedlabs.projection");
		String[] events = screen.getResources().getStringArray(R.array.events_projection);
		// Six columns are added after the events projection; with EventFavoritesEnabled on, the
		// first of them is the favorite flag.
		assertEquals(events.length + 6, projection.length);
		assertEquals("IFNULL(UserData.Favorite > 0, 0) AS Favorite", projection[events.length]);
		assertEquals(screen.getString(R.string.events_sort), list.getStringExtra("com.seedlabs.sort"));

		// Missing either datatype or datatypeindex still answers true but starts no list, so the
		// started() below finds nothing.
		assertTrue(dispatch("app://x/1?json={\"datatypeindex\":0}"));
		assertTrue(dispatch("app://x/1?json={\"datatype\":2}"));
		assertNull(started());

		// A json that does not parse reads as no filters
		assertTrue(dispatch("app://x/1?json={"));
		assertFalse(started().hasExtra("com.seedlabs.filter.tags"));

		// Data type 7 with list 4 goes to the trivia screen instead of the data list, and that
		// intent carries FLAG_ACTIVITY_NEW_TASK.
		assertTrue(dispatch("app://x/1?json={\"datatype\":7,\"datatypeindex\":4}"));
		Intent trivia = started();
		assertEquals("com.obvavia.cornhole._custom.TriviaIntroActivity", trivia.getComponent().getClassName());
		assertTrue((trivia.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void detailOpensTheRowOfItsType() {
		// Action 2 builds the where clause from the table of type 4 and the id, so id 9 gives
		// "Vendors._id = 9"; paging is off.
		assertTrue(dispatch("app://x/2?json={\"datatype\":4,\"id\":9,\"datatypeindex\":2}"));
		Intent detail = started();
		assertEquals("com.obvavia.cornhole.activities.DataDetailActivity", detail.getComponent().getClassName());
		assertEquals("Vendors._id = 9", detail.getStringExtra("com.seedlabs.where"));
		assertEquals(9L, detail.getLongExtra("com.seedlabs.id", 0));
		assertEquals(2, detail.getIntExtra("com.seedlabs.generic_list_number", 0));
		assertFalse(detail.getBooleanExtra("com.seedlabs.pagingEnabled", true));
		assertArrayEquals(screen.getResources().getStringArray(R.array.vendors_projection), detail.getStringArrayExtra("com.seedlabs.data_list_projection"));

		// With vendor favorites on, the favorite flag is appended as the last projected column;
		// with EventUseItemInfo on, an event's projection is the whole item-info array instead.
		settings("VendorFavoritesEnabled", "1", "EventUseItemInfo", "1");
		dispatch("app://x/2?json={\"datatype\":4,\"id\":9,\"datatypeindex\":0}");
		String[] projection = started().getStringArrayExtra("com.seedlabs.data_list_projection");
		assertEquals("IFNULL(UserData.Favorite > 0, 0) AS Favorite", projection[projection.length - 1]);
		dispatch("app://x/2?json={\"datatype\":1,\"id\":9,\"datatypeindex\":0}");
		assertArrayEquals(screen.getResources().getStringArray(R.array.events_w_item_info_projection), started().getStringArrayExtra("com.seedlabs.data_list_projection"));

		// Data type 3, a missing id and a missing datatypeindex each start no detail screen.
		dispatch("app://x/2?json={\"datatype\":3,\"id\":9,\"datatypeindex\":0}");
		dispatch("app://x/2?json={\"datatype\":4,\"datatypeindex\":0}");
		dispatch("app://x/2?json={\"datatype\":4,\"id\":9}");
		assertNull(started());
	}

	@Test
	public void dialConfirmsTheNumberThenDials() {
		// An empty or missing phone number shows no dialog; idling the main looper runs any posted
		// work before the check.
		dispatch("app://x/3?json={\"phonenum\":\"\"}");
		dispatch("app://x/3?json={}");
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The number becomes the dialog's message; pressing the positive button starts ACTION_DIAL
		// with a tel: uri, which the screen's own shadow records.
		dispatch("app://x/3?json={\"phonenum\":\"5551234\"}");
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("5551234", Shadows.shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent dial = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:5551234"), dial.getData());
	}

	@Test
	public void emailAndSmsOpenAChooser() {
		// Action 4 starts a chooser whose wrapped intent, read from EXTRA_INTENT, is a mailto
		// intent carrying subject and text.
		dispatch("app://x/4?json={\"email\":\"a@b.c\",\"subject\":\"Hi\",\"message\":\"See you\"}");
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.parse("mailto:a@b.c"), mail.getData());
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("See you", mail.getStringExtra(Intent.EXTRA_TEXT));

		// Action 5 wraps an sms intent with the number under "address" and the text under
		// "sms_body".
		dispatch("app://x/5?json={\"phonenum\":\"555\",\"message\":\"Go\"}");
		Intent sms = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("555", sms.getStringExtra("address"));
		assertEquals("Go", sms.getStringExtra("sms_body"));
	}

	@Test
	public void sharesHandTheMessageToTheShareChooser() {
		// With an empty json, action 6 takes its message from GeneralSocialCaption; building
		// SocialShareActivity from that intent makes it start a chooser whose text is the caption.
		settings("GeneralSocialCaption", "At the toss!");
		dispatch("app://x/6?json={}");
		Intent status = started();
		assertEquals(SocialShareActivity.class.getName(), status.getComponent().getClassName());
		assertEquals("At the toss!", status.getStringExtra("com.seedlabs.message"));
		SocialShareActivity share = Robolectric.buildActivity(SocialShareActivity.class, status).setup().get();
		Intent chooser = Shadows.shadowOf(share).getNextStartedActivity();
		assertEquals("At the toss!", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

		// Action 7 opens PhotoShareActivity, which asks for a picture for a result; answering
		// RESULT_OK with a content uri makes it start a chooser with that stream and the message,
		// and then finish.
		dispatch("app://x/7?json={\"message\":\"Look\"}");
		Intent photo = started();
		assertEquals(PhotoShareActivity.class.getName(), photo.getComponent().getClassName());
		PhotoShareActivity photoShare = Robolectric.buildActivity(PhotoShareActivity.class, photo).setup().get();
		Intent pick = Shadows.shadowOf(photoShare).getNextStartedActivityForResult().intent;
		Uri picture = Uri.parse("content://media/1");
		Shadows.shadowOf(photoShare).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(picture));
		Intent sent = ((Intent) Shadows.shadowOf(photoShare).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
		assertEquals(picture, sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Look", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(photoShare.isFinishing());
	}

	@Test
	public void otherActionsOpenTheirScreensAndUnknownOpensNothing() {
		// Action 10 opens settings, 12 a child list given the id as a long, and 11 the custom data
		// list given datatypeindex as its list number.
		dispatch("app://x/10?json={}");
		assertEquals("com.obvavia.cornhole.activities.SettingsActivity", started().getComponent().getClassName());
		dispatch("app://x/12?json={\"id\":7}");
		Intent child = started();
		assertEquals(ChildAppListActivity.class.getName(), child.getComponent().getClassName());
		assertEquals(7L, child.getLongExtra("com.seedlabs.id", 0));
		dispatch("app://x/11?json={\"datatype\":2,\"datatypeindex\":3}");
		Intent custom = started();
		assertEquals("com.obvavia.cornhole._custom.CustomDataListActivity", custom.getComponent().getClassName());
		assertEquals(3, custom.getIntExtra("com.seedlabs.generic_list_number", 0));

		// An unknown action number still answers true but starts nothing.
		assertTrue(dispatch("app://x/99?json={}"));
		assertNull(started());
	}
}
