/*
 * Robolectric tests for SettingsActivity, opened each time by dispatching action 10 through
 * ActionRouter as the Preferences menu entry. A LoopbackServer built with user ann, password pw
 * and id 77 answers the screen's HTTP. AsyncTask work runs directly on the test thread, so a tap
 * followed by a looper idle leaves any request made and its result dialog shown. Tests walk the
 * tabs, the feedback form, web sync login and logout, the alert switches against their preference
 * screen, push topics, contact capture, the settings_fb button and the hidden preferences reached
 * through the logo.
 */
package com.obvavia.cornhole.activities;

import static com.obvavia.cornhole.TestContent.settings;
import static com.obvavia.cornhole.TestContent.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.obvavia.cornhole.R;
import com.obvavia.cornhole.contactcapture.ContactCaptureActivity;
import com.obvavia.cornhole.dispatch.ActionRouter;
import com.obvavia.cornhole.stubs.LoopbackServer;
import com.obvavia.cornhole.util.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/**
	 * Started fresh for each test and stopped in tearDown; tests read its recorded requests and
	 * set its postStatus.
	 */
	private LoopbackServer server;
	/**
	 * Holds the controller of the screen opened last, so a test can pause and resume it.
	 */
	private ActivityController<SettingsActivity> screen;
	/**
	 * Default shared preferences, read back to check what switches and logouts stored.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Background work runs at once on the test's thread; its HTTP goes to the loopback server.
		ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
		server = new LoopbackServer("ann", "pw", "77");
		// The activity is only built, not set up; it serves as the context for the default
		// preferences.
		prefs = PreferenceManager.getDefaultSharedPreferences(Robolectric.buildActivity(Activity.class).get());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private SettingsActivity open() {
		Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
		ActionRouter.dispatchUri(menu, menu, AppSettings.getInstance(menu), null, "Preferences", "app://x/10?json={}");
		screen = Robolectric.buildActivity(SettingsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		return screen.get();
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling lets work and dialogs posted by the click run before the test checks them.
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static AlertDialog alert() {
		// Idles first so a dialog posted after the last action is shown; if none appeared, this
		// returns whichever dialog was latest before.
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return shadowOf(alert()).getMessage().toString();
	}

	private static void tab(SettingsActivity a, int position) {
		((ViewGroup) a.findViewById(R.id.settings_filter)).getChildAt(position).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Checks that the intent targets the given preference activity, sets that activity up, and
	 * clicks the list row at position, passing the position as id too.
	 */
	private static void clickPreference(Class<? extends PreferenceActivity> type, Intent intent, int position) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		PreferenceActivity p = Robolectric.buildActivity(type, intent).setup().get();
		ShadowLooper.idleMainLooper();
		p.getListView().performItemClick(null, position, position);
	}

	@Test
	public void opensWithVersionTestModeAndTabs() {
		// DynamicUpdateVersion 3 and DynamicDBNode 2 show as 3.2, and StaticUpdateVersion 5 as
		// 5.0, after DatabaseCreatedOn in the version line. The test_mode preference makes the
		// test mode label visible.
		settings("TermsOfUseURL", server.url("/terms"), "DatabaseCreatedOn", "July 1", "DynamicUpdateVersion", "3",
				"DynamicDBNode", "2", "StaticUpdateVersion", "5");
		prefs.edit().putBoolean("test_mode", true).commit();
		SettingsActivity a = open();
		assertEquals("Preferences", a.getSupportActionBar().getTitle().toString());
		assertEquals("1.0  July 1 3.2 5.0", text(a, R.id.settings_version));
		assertEquals(View.VISIBLE, a.findViewById(R.id.settings_test_mode).getVisibility());
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.settings_filter);
		assertEquals(3, tabs.getChildCount());
		assertEquals("Terms of Use", ((TextView) tabs.getChildAt(2)).getText());

		// Tab 1 swaps the general panel for the feedback panel; tab 2 shows the web panel, whose
		// WebView loads TermsOfUseURL.
		tab(a, 1);
		assertEquals(View.GONE, a.findViewById(R.id.settings_general).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.settings_feedback).getVisibility());
		tab(a, 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.settings_web).getVisibility());
		WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.settings_web)).getChildAt(0);
		assertEquals(server.url("/terms"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void feedbackNeedsEmailAndCommentAndReportsTheServersAnswer() {
		settings("FeedbackFormURL", server.url("/form"), "EventName", "Toss");
		SettingsActivity a = open();
		tab(a, 1);
		// Each send is checked in order: first with no email, then with no comment, then a
		// complete form that the server accepts.
		tap(a, R.id.settings_feedback_send);
		assertEquals("Please enter your email address.", message());
		((EditText) a.findViewById(R.id.settings_feedback_email)).setText("ann@x.org");
		tap(a, R.id.settings_feedback_send);
		assertEquals("Please enter a comment.", message());
		((EditText) a.findViewById(R.id.settings_feedback_text)).setText("Great");
		tap(a, R.id.settings_feedback_send);
		assertEquals("Your feedback was sent.", message());
		// The body sends the event name, the platform, Compliment, the email with @ encoded as %40
		// and the comment as numbered entry fields; fields not named here are left unchecked.
		String post = server.requests.get(0);
		assertTrue(post, post.startsWith("POST /form entry.0.single=Toss&entry.1.single=Android&"));
		assertTrue(post, post.contains("&entry.3.single=Compliment&entry.4.single=ann%40x.org&entry.5.single=Great&"));

		// A 500 answer to the next post must give the failure message.
		server.postStatus = 500;
		tap(a, R.id.settings_feedback_send);
		assertEquals("Your feedback could not be sent. Please try again later.", message());
	}

	/**
	 * Taps the sync button, fills the login dialog and confirms; callers idle the looper
	 * afterwards through alert or message.
	 */
	private static void login(SettingsActivity a, String user, String password) {
		tap(a, R.id.settings_web_sync);
		AlertDialog dialog = alert();
		((EditText) dialog.findViewById(R.id.username)).setText(user);
		((EditText) dialog.findViewById(R.id.password)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void webSyncLogsInWithTheInstanceKeyAndLogsOut() {
		settings("SyncEnabled", "1", "Selected_InstanceID", "3", "WebSyncURL", server.url("/current_user.xml"));
		// Instance 3's CustomAtt1 K1 becomes the DoStuffAPIKey setting once the screen opens, and
		// the login request sends it as key.
		sql("INSERT INTO Instances (_id, Name, CustomAtt1) VALUES (3, 'Main', 'K1')");
		SettingsActivity a = open();
		AppSettings config = AppSettings.getInstance(a);
		assertEquals("K1", config.getString("DoStuffAPIKey", null));
		login(a, "ann", "pw");
		// Idles so the login's result runs; success stores the server's id 77 and finishes the
		// screen.
		alert();
		assertTrue(server.requests.get(0).startsWith("GET /current_user.xml?key=K1 "));
		assertEquals("77", config.getString("web_sync_id", null));
		assertTrue(a.isFinishing());

		// Reopening shows Log Out; tapping it switches back to Login and clears the stored user
		// name.
		a = open();
		assertEquals("Log Out", text(a, R.id.settings_web_sync));
		tap(a, R.id.settings_web_sync);
		assertEquals("Login", text(a, R.id.settings_web_sync));
		assertEquals(null, config.getString("web_sync_username", null));
	}

	@Test
	public void webSyncRefusesBlankAndWrongCredentials() {
		settings("SyncEnabled", "1", "WebSyncURL", server.url("/current_user.xml"));
		SettingsActivity a = open();
		// A blank password is refused before any request. A wrong one is refused by the server,
		// stores no password and keeps the screen open.
		login(a, "ann", "");
		assertEquals("Please enter your user name and password.", message());
		assertTrue(server.requests.isEmpty());
		login(a, "ann", "nope");
		assertEquals("We could not log you in. Please check your user name and password.", message());
		assertEquals(null, AppSettings.getInstance(a).getString("web_sync_password", null));
		assertEquals("Login", text(a, R.id.settings_web_sync));
		assertFalse(a.isFinishing());
	}

	@Test
	public void alertTogglesAndPreferencesKeepTheSameSwitches() {
		// With reminders enabled the calendar switch is hidden. The alerts switch clears
		// alerts_reminders, and row 0 of the notifications preference screen sets the same key
		// back to true.
		settings("EventRemindersEnabled", "1", "EventCalendarItemsEnabled", "1");
		SettingsActivity a = open();
		assertEquals(View.GONE, a.findViewById(R.id.settings_favorite_calendar).getVisibility());
		tap(a, R.id.settings_favorite_alerts);
		assertFalse(prefs.getBoolean("alerts_reminders", true));
		tap(a, R.id.settings_alert_preferences);
		clickPreference(NotificationsPreferencesActivity.class, shadowOf(a).getNextStartedActivity(), 0);
		assertTrue(prefs.getBoolean("alerts_reminders", false));
	}

	@Test
	public void calendarToggleShowsWhenRemindersAreOff() {
		// Without reminders the alerts switch is hidden, and the calendar switch clears
		// alerts_calendar.
		settings("EventCalendarItemsEnabled", "1");
		SettingsActivity a = open();
		assertEquals(View.GONE, a.findViewById(R.id.settings_favorite_alerts).getVisibility());
		tap(a, R.id.settings_favorite_calendar);
		assertFalse(prefs.getBoolean("alerts_calendar", true));
	}

	@Test
	public void pushTopicsDialogKeepsTheChosenTopic() {
		settings("PushTopicsActivated", "1");
		// With no topic rows, the button opens no dialog.
		tap(open(), R.id.settings_push_messages_button);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// The dialog lists Scores before Weather, so item 1 is Weather, and its id 1 is stored as
		// EventPushTopic; reopening checks that the same item is marked.
		sql("INSERT INTO PushMessageTopics (_id, Name) VALUES (1, 'Weather'), (2, 'Scores')");
		SettingsActivity a = open();
		tap(a, R.id.settings_push_messages_button);
		AlertDialog dialog = alert();
		assertEquals("Scores", shadowOf(dialog).getItems()[0]);
		shadowOf(dialog).clickOnItem(1);
		assertEquals("1", AppSettings.getInstance(a).getString("EventPushTopic", null));
		tap(a, R.id.settings_push_messages_button);
		assertEquals(1, alert().getListView().getCheckedItemPosition());
	}

	@Test
	public void contactCaptureOpensItsFormWhichPostsNameAndEmail() {
		// The opener shows the button text from settings. The form refuses a name without an email
		// in its own dialog, then posts both with the email encoded, and its OK button finishes
		// the form.
		settings("ContactCaptureEnabled", "1", "ContactCaptureSettingsButtonText", "Join us", "ContactCaptureURL", server.url("/cc"));
		SettingsActivity a = open();
		assertEquals("Join us", text(a, R.id.settings_contact_capture_opener_text));
		tap(a, R.id.settings_contact_capture_opener);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ContactCaptureActivity.class.getName(), started.getComponent().getClassName());

		ContactCaptureActivity form = Robolectric.buildActivity(ContactCaptureActivity.class, started).setup().get();
		((EditText) form.findViewById(R.id.cc_name)).setText("Ann");
		tap(form, R.id.cc_submit);
		assertEquals("Please enter your name and e-mail.", text(ShadowDialog.getLatestDialog(), R.id.cc_message));
		((EditText) form.findViewById(R.id.cc_email)).setText("ann@x.org");
		tap(form, R.id.cc_submit);
		assertEquals("POST /cc entry.0.single=Ann&entry.1.single=ann%40x.org", server.requests.get(0));
		Dialog answer = ShadowDialog.getLatestDialog();
		assertEquals("Thank you! You are on the list.", text(answer, R.id.cc_message));
		answer.findViewById(R.id.cc_ok).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(form.isFinishing());

		// With no active network, the opener shows a No Connection dialog and starts nothing.
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		tap(a, R.id.settings_contact_capture_opener);
		assertEquals("No Connection", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Overload of text for views inside a dialog.
	 */
	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void facebookLogsInAndOutAndLogoutClearsTheUser() {
		// Although FBID and FBNAME are preset, the button first reads Log In and tapping it logs
		// in. On a reopened screen, tapping Log Out empties both keys in the default preferences.
		settings("SyncEnabled", "1", "FacebookKey", "app1", "FBID", "42", "FBNAME", "Ann");
		SettingsActivity a = open();
		Button facebook = (Button) a.findViewById(R.id.settings_fb);
		assertEquals("Log In", facebook.getText());
		tap(a, R.id.settings_fb);
		assertEquals("Log Out", facebook.getText());

		a = open();
		assertEquals("Log Out", text(a, R.id.settings_fb));
		tap(a, R.id.settings_fb);
		assertEquals("Log In", text(a, R.id.settings_fb));
		assertEquals("", prefs.getString("FBID", null));
		assertEquals("", prefs.getString("FBNAME", null));
	}

	/**
	 * Sends only a down event, at the given x and y=10.
	 */
	private static void touch(View logo, float x) {
		logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
	}

	@Test
	public void logoCornerTapsOpenSecretPreferencesWhoseTestModeTheLabelFollows() {
		SettingsActivity a = open();
		View logo = a.findViewById(R.id.seedlabs_logo);
		// A touch at x=160 starts a VIEW intent. Four touches alternating between x=10 and x=310
		// open SecretPreferencesActivity without showing the test mode label.
		touch(logo, 160);
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		for (float x : new float[] { 10, 310, 10, 310 }) touch(logo, x);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.settings_test_mode).getVisibility());
		// Clicking its row 0 turns test mode on, and the label shows only after the screen is
		// paused and resumed.
		clickPreference(SecretPreferencesActivity.class, shadowOf(a).getNextStartedActivity(), 0);
		screen.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.settings_test_mode).getVisibility());
	}
}
