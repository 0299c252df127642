package com.obvavia.cornhole.activities;

import static com.obvavia.cornhole.TestContent.settings;
import static com.obvavia.cornhole.TestContent.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChildAppListActivityTest {

	@Test
	public void startOpensTheMenuOfChildApps() {
		settings("EventName", "Summer Toss", "Selected_InstanceID", "3");
		sql("INSERT INTO MenuItems (_id, InstanceID, ParentMenuItemID, Active, Name, Uri, Image) VALUES"
				+ " (1, 3, 0, 1, 'Schedule', 'app://1?json={}', 'schedule.png'), (2, 3, 0, 0, 'Hidden', 'app://1', ''),"
				+ " (3, 4, 0, 1, 'Other instance', 'app://1', ''), (4, 0, 1, 1, 'Child', 'app://1', '')");
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Intent started = Shadows.shadowOf(launcher).getNextStartedActivity();
		assertEquals(ChildAppListActivity.class.getName(), started.getComponent().getClassName());

		ChildAppListActivity menu = Robolectric.buildActivity(ChildAppListActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("Summer Toss", menu.getSupportActionBar().getTitle().toString());
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(launcher.isFinishing());
	}
}
