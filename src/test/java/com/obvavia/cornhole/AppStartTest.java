/*
 * Checks that restarting the application after rows land in the Settings table copies them into
 * AppSettings, and that its flags, strings and ints then read back as expected.
 */
package com.obvavia.cornhole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.types.PrefKey;
import com.obvavia.cornhole.types.SettingFlag;
import com.obvavia.cornhole.util.AppSettings;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startCopiesTheSettingsTableAndAppliesIt() {
		EventApplication app = (EventApplication) RuntimeEnvironment.getApplication();
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(ACRA.getErrorReporter() != null);
		// Event favorites are off before the insert, so the later true shows that the copy worked.
		assertFalse(AppSettings.isSettingEnabled(DataType.Event, 0, SettingFlag.FavoritesEnabled));

		ContentValues sql = new ContentValues();
		// Flags are given as '1' and as 'true'; the test reads EventFavoritesEnabled as the Event
		// flag and List4VotesEnabled as the flag for list 4 only.
		sql.put("sql", "INSERT INTO Settings (Name, Value) VALUES ('EventFavoritesEnabled', '1'), ('List4VotesEnabled', 'true'),"
				+ " ('HideTitles', '0'), ('EventName', 'Summer Toss'), ('HidePastEventsInterval', '3600')");
		app.getContentResolver().update(Uri.parse("content://com.obvavia.cornhole/sql"), sql, null, null);
		// Running onCreate again repeats the start-up, so the new rows are copied and applied.
		app.onCreate();

		assertTrue(AppSettings.isSettingEnabled(DataType.Event, 0, SettingFlag.FavoritesEnabled));
		assertTrue(AppSettings.isEnabled("Event", SettingFlag.FavoritesEnabled));
		assertTrue(AppSettings.isSettingEnabled(DataType.List, 4, SettingFlag.VotesEnabled));
		// List 0 stays off because the flag was stored for list 4 alone.
		assertFalse(AppSettings.isSettingEnabled(DataType.List, 0, SettingFlag.VotesEnabled));
		assertFalse(AppSettings.isEnabled(PrefKey.HideTitles));
		assertEquals("Summer Toss", AppSettings.getString("EventName"));
		assertEquals(3600, AppSettings.getInstance(app).getInt("HidePastEventsInterval", 0));
		assertEquals("4196", EventApplication.getCurrentKey());
	}
}
