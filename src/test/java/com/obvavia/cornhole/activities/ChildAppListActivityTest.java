/*
 * Robolectric tests that drive ChildAppListActivity through real intents. Each test seeds settings
 * and MenuItems rows with the TestContent helpers, then checks the list, the cell views, the
 * started intents and the log. The first test reaches the menu only through LauncherActivity's
 * next started intent, so it also checks that the launcher forwards and finishes. Later tests
 * check behaviour every screen shares: the skin path, the title colour from settings, FlurryAgent
 * session logging, pendingResults callbacks and the clear-stack broadcast.
 */
package com.obvavia.cornhole.activities;

import static com.obvavia.cornhole.TestContent.settings;
import static com.obvavia.cornhole.TestContent.settle;
import static com.obvavia.cornhole.TestContent.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.activities.callbacks.ActivityResultCallback;
import com.obvavia.cornhole.drawables.SkinCellDrawable;
import com.obvavia.cornhole.util.SkinStorage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChildAppListActivityTest {

	@Test
	public void startOpensTheMenuOfChildApps() {
		settings("EventName", "Summer Toss", "Selected_InstanceID", "3");
		// Of these four rows only row 1 should list. Row 2 has Active 0, row 3 belongs to instance
		// 4 rather than the selected 3, and row 4 has ParentMenuItemID 1 instead of 0, so the
		// adapter count below is 1.
		sql("INSERT INTO MenuItems (_id, InstanceID, ParentMenuItemID, Active, Name, Uri, Image) VALUES"
				+ " (1, 3, 0, 1, 'Schedule', 'app://1?json={}', 'schedule.png'), (2, 3, 0, 0, 'Hidden', 'app://1', ''),"
				+ " (3, 4, 0, 1, 'Other instance', 'app://1', ''), (4, 0, 1, 1, 'Child', 'app://1', '')");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals(ChildAppListActivity.class.getName(), started.getComponent().getClassName());

		// The menu is built from the launcher's own intent, so it sees exactly the extras the
		// launcher set; the title then comes from the EventName setting.
		ChildAppListActivity menu = Robolectric.buildActivity(ChildAppListActivity.class, started).setup().get();
		settle();
		assertEquals("Summer Toss", menu.getSupportActionBar().getTitle().toString());
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void cellsShowTheirImageOnTheSkinAndATapDispatchesTheItem() throws Exception {
		// The intent below asks for the children of id 2, so row 5 (parent 2) lists and row 6
		// (parent 0) does not.
		sql("INSERT INTO MenuItems (_id, InstanceID, ParentMenuItemID, Active, Name, Uri, Image) VALUES"
				+ " (5, 0, 2, 1, 'Settings', 'app://x/10?json={}', 'gear.png'), (6, 0, 0, 1, 'Top', 'app://x/10', '')");
		Intent intent = new Intent().putExtra("com.seedlabs.pagetitle", "More").putExtra("com.seedlabs.id", 2L);
		ChildAppListActivity menu = Robolectric.buildActivity(ChildAppListActivity.class, intent).setup().get();
		// Copying the skin's menu_logo.png into the images directory as gear.png gives row 5's
		// Image a real file to load.
		File skin = new File(String.format(menu.getSkinPathFormat(), "menu_logo.png"));
		Files.copy(skin.toPath(), new File(SkinStorage.getDirectory(menu, "images", false, true), "gear.png").toPath());
		settle();
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View cell = list.getAdapter().getView(0, null, list);
		assertTrue(cell.getBackground() instanceof SkinCellDrawable);
		ImageView image = (ImageView) cell.findViewById(R.id.bundle_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		// The drawable arrives after the view is built, so this polls up to 100 times, 50 ms
		// apart, idling the main looper each time, before reading its width.
		for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(160, image.getDrawable().getIntrinsicWidth());

		Shadows.shadowOf(list).performItemClick(0);
		Intent settings = Shadows.shadowOf(menu).getNextStartedActivity();
		assertEquals("com.obvavia.cornhole.activities.SettingsActivity", settings.getComponent().getClassName());
		assertEquals("Settings", settings.getStringExtra("com.seedlabs.pagetitle"));

		Shadows.shadowOf(menu).clickMenuItem(android.R.id.home);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void everyScreenGetsItsSettingsSkinTitleColourFlurryAndBroadcasts() {
		// TitleColor is ARGB hex: FFFF0000 is opaque red, which the assertion below compares with
		// Color.RED on the title's first ForegroundColorSpan.
		settings("TitleColor", "FFFF0000", "FlurryAPIKeyAndroid", "key-1");
		Intent intent = new Intent().putExtra("com.seedlabs.pagetitle", "Menu");
		ActivityController<ChildAppListActivity> controller = Robolectric.buildActivity(ChildAppListActivity.class, intent).setup();
		ChildAppListActivity menu = controller.get();
		assertTrue(menu.getSkinPathFormat().endsWith("/skins/default/%1$s"));
		assertTrue(new File(String.format(menu.getSkinPathFormat(), "back_list.png")).isFile());
		Spanned title = (Spanned) menu.getSupportActionBar().getTitle();
		assertEquals(Color.RED, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		assertTrue(logged("session started for key-1"));

		final Intent[] results = new Intent[2];
		// Request code 7 is registered by hand. Delivering RESULT_OK for 7 must call onResultOk
		// with the very same intent and then drop the entry, leaving pendingResults empty.
		menu.pendingResults.put(7, new ActivityResultCallback() {
			public void onResultOk(Intent data) { results[0] = data; }
			public void onResultCanceled(Intent data) { results[1] = data; }
		});
		Intent data = new Intent("done");
		menu.onActivityResult(7, Activity.RESULT_OK, data);
		assertSame(data, results[0]);
		assertEquals(0, menu.pendingResults.size());

		// The broadcast is handled only once the main looper is idled, so the looper is idled
		// before checking that the screen finishes.
		menu.sendBroadcast(new Intent("com.package.ACTION_CLEARSTACK"));
		ShadowLooper.idleMainLooper();
		assertTrue(menu.isFinishing());
		controller.pause().stop();
		assertTrue(logged("session ended"));
	}

	@Test
	public void noFlurrySessionWithoutAKey() {
		// There is no FlurryAPIKeyAndroid setting here, so a full setup, pause and stop must log
		// no session start.
		Robolectric.buildActivity(ChildAppListActivity.class, new Intent().putExtra("com.seedlabs.id", 0L)).setup().pause().stop();
		assertFalse(logged("session started for"));
	}

	/**
	 * Matches by prefix against every message logged under the FlurryAgent tag so far, so any
	 * earlier matching entry in the same test counts.
	 */
	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
			if (item.msg.startsWith(text)) return true;
		}
		return false;
	}
}
