/*
 * Exercises EventContentProvider uri by uri: each test seeds tables with raw SQL and then reads,
 * writes or asks the type of content uris. Reads go through column(), whose projection is a single
 * SQL expression, so a joined row can be checked as one concatenated string such as a name, a
 * favorite flag and an image file. Because column() orders by that expression, expected lists are
 * in value order, not insert order. Settings rows take effect only after enable() or an explicit
 * app.onCreate(), so they are always written before the reads that depend on them. Change
 * notifications and batch transactions are observed with ContentObservers registered on the
 * resolver.
 */
package com.obvavia.cornhole.providers;

import static com.obvavia.cornhole.TestContent.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.obvavia.cornhole.EventApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The content provider through the app's ContentResolver. Content is put in with SQL through the
 * Sql uri, as a sync does; settings are switched on with Settings rows and a restart of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class EventContentProviderTest {
	/** The table of each data type, by its number less one. */
	private static final String[] TABLES = { "Events", "Items", "SubItems", "Vendors", "VendorItems", "Sponsors", "Lists" };
	/**
	 * Type names in the same order as TABLES; they build the per-type Settings names and the Name
	 * values seeded in the detail test.
	 */
	private static final String[] TYPES = { "Event", "Item", "SubItem", "Vendor", "VendorItem", "Sponsor", "List" };

	/**
	 * Kept so tests can rerun onCreate after writing Settings rows.
	 */
	private EventApplication app;
	private ContentResolver resolver;

	@Before
	public void setUp() {
		app = (EventApplication) RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
	}

	@Test
	public void dataTypeListsKeepToTheActiveInstanceAndTheListNumber() {
		// Instances 1 and 3 are active and 2 is not; each location's id equals its instance's id,
		// so events can use it in place of an instance.
		sql("INSERT INTO Instances (_id, Name, Active) VALUES (1, 'Spring', 1), (2, 'Old', 0), (3, 'Fall', 1)",
				"INSERT INTO Locations (_id, InstanceID) VALUES (1, 1), (2, 2), (3, 3)");
		// Every type's table gets the same five rows: the second column is the instance (the
		// location for events), the third the list number; Echo has no instance. Image id equals
		// the type, with a default association for row 1 and a non-default one for row 2.
		for (int type = 1; type <= 7; type++) {
			// Events belong to an instance through their location, whose ids here are the instances'
			sql(String.format("INSERT INTO %s (_id, %s, %s, Name) VALUES (1, 1, 0, 'Ace'), (2, 1, 2, 'Bag'),"
					+ " (3, 2, 2, 'Corn'), (4, 3, 0, 'Dart'), (5, NULL, 0, 'Echo')", TABLES[type - 1],
					type == 1 ? "LocationID" : "InstanceID", type == 7 ? "ListNumber" : "DataTypeIndex"),
					String.format("INSERT INTO Images (_id, FileName) VALUES (%d, '%s.png')", type, TABLES[type - 1]),
					String.format("INSERT INTO ImageAssociations (ImageId, ParentId, ParentType, IsDefault)"
							+ " VALUES (%1$d, 1, %1$d, 1), (%1$d, 2, %1$d, 0)", type));
		}
		// For instance 1, list 0 keeps Ace, Bag (list 2) and Echo (no instance) but drops Corn and
		// Dart of other instances, while list 2 keeps only Bag. Only Ace shows an image because
		// Bag's association is not default, and Bag appears once.
		for (int type = 1; type <= 7; type++) {
			// ifnull leaves a bare name when no image is joined.
			String table = TABLES[type - 1], name = table + ".Name || ifnull(' ' || Images.FileName, '')";
			assertEquals(Arrays.asList("Ace " + table + ".png", "Bag", "Echo"), column("instance/1/datatype/" + type + "/index/0", name, null));
			assertEquals(Arrays.asList("Bag"), column("instance/1/datatype/" + type + "/index/2", name, null));
		}
	}

	@Test
	public void dataTypeListsJoinWhatTheSettingsSwitchOn() {
		// Start dates are stored in seconds, so milliseconds are divided down.
		long now = System.currentTimeMillis() / 1000;
		// An interval of 3600 seconds, one hour, for HidePastEvents.
		sql("INSERT INTO Settings (Name, Value) VALUES ('HidePastEventsInterval', '3600')");
		enable("ItemFavoritesEnabled", "ItemTotalFavoritesEnabled", "EventUseItemInfo", "HidePastEvents");
		// The second UserData row is for event 2 (type 1), not item 2, so item 2 reads "Bag 0 0".
		// Final starts in ten minutes and Semi began thirty minutes ago, inside the hour, so both
		// stay; each event row repeats once per participating item and picks up that item's image.
		sql("INSERT INTO Items (_id, Name) VALUES (1, 'Ace'), (2, 'Bag')",
				"INSERT INTO UserData (ParentID, ParentType, Favorite) VALUES (1, 2, 1), (2, 1, 1)",
				"INSERT INTO UserDataTotals (ParentID, ParentType, TotalFavorites) VALUES (1, 2, 7)",
				"INSERT INTO Images (_id, FileName) VALUES (1, 'ace.png')",
				"INSERT INTO ImageAssociations (ImageId, ParentId, ParentType, IsDefault) VALUES (1, 1, 2, 1)",
				"INSERT INTO Events (_id, Name, StartDate) VALUES (1, 'Final', " + (now + 600) + "), (2, 'Opener', "
						+ (now - 7200) + "), (3, 'Semi', " + (now - 1800) + ")",
				"INSERT INTO Participants (EventID, ItemID) VALUES (1, 1), (1, 2), (2, 2), (3, 1)");

		// Item 1 joins its favorite flag 1 and total 7.
		assertEquals(Arrays.asList("Ace 1 7", "Bag 0 0"), column("instance/1/datatype/2/index/0",
				"Items.Name || ' ' || ifnull(UserData.Favorite, 0) || ' ' || ifnull(UserDataTotals.TotalFavorites, 0)", null));
		// Events take names and images from their items; Opener started more than an hour ago
		assertEquals(Arrays.asList("Final Ace ace.png", "Final Bag", "Semi Ace ace.png"), column("instance/1/datatype/1/index/0",
				"Events.Name || ' ' || Items.Name || ifnull(' ' || Images.FileName, '')", null));
	}

	@Test
	public void listsForAParentAndEventsOfATimespan() {
		// A fixed start in seconds: interval 1 spans t to t+3600 and interval 2 spans t+7200 to
		// t+10800, so Final and Semi fall in interval 1 and Opener in interval 2.
		long t = 1700000000L;
		sql("INSERT INTO Instances (_id, Name) VALUES (1, 'Spring')", "INSERT INTO Locations (_id, InstanceID) VALUES (1, 1)",
				"INSERT INTO Events (_id, Name, StartDate, LocationID) VALUES (1, 'Final', " + (t + 600) + ", 1), (2, 'Opener', "
						+ (t + 7300) + ", 1), (3, 'Semi', " + (t + 3000) + ", 1)",
				"INSERT INTO Items (_id, Name) VALUES (1, 'Ace'), (2, 'Bag')",
				"INSERT INTO Participants (EventID, ItemID) VALUES (1, 1), (1, 2), (2, 2), (3, 1)",
				"INSERT INTO SubItems (ParentID, ParentType, Name) VALUES (1, 2, 'Pad'), (1, 4, 'Cap'), (2, 2, 'Tee')",
				"INSERT INTO TimeIntervals (_id, InstanceId, StartDate, EndDate) VALUES (1, 1, " + t + ", " + (t + 3600)
						+ "), (2, 1, " + (t + 7200) + ", " + (t + 10800) + ")");

		// Events whose participant is item 1 (parent type 2): Final and Semi.
		assertEquals(Arrays.asList("Final", "Semi"), column("instance/1/datatype/1/index/0/parenttype/2/parent/1", "Events.Name", null));
		// Items taking part in event 2: only Bag.
		assertEquals(Arrays.asList("Bag"), column("instance/1/datatype/2/index/0/parenttype/1/parent/2", "Items.Name", null));
		// Sub-items of item 1; Cap has parent type 4 and Tee belongs to item 2, so only Pad
		// remains.
		assertEquals(Arrays.asList("Pad"), column("instance/1/datatype/3/index/0/parenttype/2/parent/1", "SubItems.Name", null));
		// Events starting inside interval 1 of instance 1.
		assertEquals(Arrays.asList("Final", "Semi"), column("timespan/1/events/index/0/interval/1", "Events.Name", null));
		// Events of interval 1 that item 2 takes part in
		assertEquals(Arrays.asList("Final"), column("timespan/1/events/index/0/interval/1/2/parent/2", "Events.Name", null));
	}

	@Test
	public void detailRowsJoinUserDataNotesAndMaps() {
		// Turns on favorites and notes for every type; notes take the string 'true' rather than
		// '1'.
		for (String type : TYPES) {
			sql("INSERT INTO Settings (Name, Value) VALUES ('" + type + "FavoritesEnabled', '1'), ('" + type + "UseNotes', 'true')");
		}
		app.onCreate();
		// The only annotation with parent type 8 sits on location 1, which is event 1's location.
		sql("INSERT INTO Instances (_id, Name) VALUES (1, 'Spring')", "INSERT INTO Locations (_id, InstanceID) VALUES (1, 1)",
				"INSERT INTO Maps (_id, FileName) VALUES (1, 'park.png')", "INSERT INTO MapLayers (_id, MapID) VALUES (11, 1)",
				"INSERT INTO MapAnnotations (LayerID, ParentId, ParentType, Name) VALUES (11, 1, 8, 'spot 8')",
				"INSERT INTO Events (_id, Name, LocationID) VALUES (1, 'Event', 1)",
				"INSERT INTO Participants (EventID, ItemID) VALUES (1, 1)");
		// Event 1 already exists from the seeding above; every other type gets row 1 named by its
		// type. Each type's favorite value, note and annotation carry its own type number, so a
		// row shows which type's data it joined.
		for (int type = 1; type <= 7; type++) {
			if (type > 1) {
				sql("INSERT INTO " + TABLES[type - 1] + " (_id, Name) VALUES (1, '" + TYPES[type - 1] + "')");
			}
			sql(String.format("INSERT INTO UserData (ParentID, ParentType, Favorite) VALUES (1, %1$d, %1$d)", type),
					String.format("INSERT INTO Notes (ParentID, ParentType, Note) VALUES (1, %1$d, 'note %1$d')", type),
					String.format("INSERT INTO MapAnnotations (LayerID, ParentId, ParentType, Name) VALUES (11, 1, %1$d, 'spot %1$d')", type));
		}
		// The list item path puts -1 before its id segment.
		String[] paths = { "event/1", "item/1", "subitem/1", "vendor/1", "vendoritem/1", "sponsor/1", "listitem/-1/id/1" };
		String row = "%s.Name || ' ' || UserData.Favorite || ' ' || Notes.Note || ' ' || MapAnnotations.Name || ' ' || Maps.FileName";
		// Type 4 expects "Vendor 4 note 4 spot 4 park.png", while type 1 expects spot 8, the
		// annotation of its location.
		for (int type = 1; type <= 7; type++) {
			// An event is on the map at its location
			String expected = String.format("%s %d note %d spot %d park.png", TYPES[type - 1], type, type, type == 1 ? 8 : type);
			assertEquals(Arrays.asList(expected), column(paths[type - 1], String.format(row, TABLES[type - 1]), null));
		}
		// The item row of event 1 joins the event's favorite, note and location annotation (1,
		// note 1, spot 8), not item 1's own, which would be 2.
		assertEquals(Arrays.asList("Item 1 note 1 spot 8"), column("eventiteminfo/1",
				"Items.Name || ' ' || UserData.Favorite || ' ' || Notes.Note || ' ' || MapAnnotations.Name", null));
	}

	@Test
	public void notesAndUserDataAreWrittenAndEachChangeNotifies() {
		enable("ItemFavoritesEnabled", "ItemTotalFavoritesEnabled");
		// This UserData row belongs to an event (type 1) with the same parent id; it is used later
		// to show item writes leave it alone.
		sql("INSERT INTO Items (_id, Name) VALUES (1, 'Ace')", "INSERT INTO UserData (ParentID, ParentType, Favorite) VALUES (1, 1, 1)");
		List<String> changes = new ArrayList<>();
		// Registered on the provider's root with descendants included, so every notified uri below
		// it is recorded.
		resolver.registerContentObserver(uri(""), true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri uri) {
				changes.add(uri.getPath());
			}
		});

		// The returned uri ends with the new row's id, which the update and delete below select
		// by.
		Uri note = resolver.insert(uri("note/2/parent/1"), values("ParentID", 1, "ParentType", 2, "Note", "Bring chairs"));
		String byId = "_id = " + note.getLastPathSegment();
		assertEquals(1, resolver.update(uri("note/2/parent/1"), values("Note", "Bring bags"), byId, null));
		assertEquals(Arrays.asList("Bring bags"), column("note/2/parent/1", "Note", null));
		assertEquals(1, resolver.delete(uri("note/2/parent/1"), byId, null));
		assertEquals(Collections.emptyList(), column("note/2/parent/1", "Note", null));

		// Updates and deletes of user data keep to the parent of the uri
		Uri favorite = resolver.insert(uri("userdata/parent/1/type/2"), values("ParentID", 1, "ParentType", 2, "Favorite", 1));
		assertEquals(Arrays.asList("1"), column("userdata/parent/1/type/2", "Favorite", null));
		// With no selection, the update touches only the row of parent 1 and type 2, giving 1
		// although the type 1 row shares the parent id.
		assertEquals(1, resolver.update(uri("userdata/parent/1/type/2"), values("Favorite", 0), null, null));
		// Read back through the item's detail join.
		assertEquals(Arrays.asList("0"), column("item/1", "UserData.Favorite", null));
		assertEquals(1, resolver.delete(uri("userdata/parent/1/type/2"), null, null));
		assertEquals(Collections.emptyList(), column("userdata/parent/1/type/2", "Favorite", null));
		// The type 1 row is still there after the type 2 delete.
		assertEquals(Arrays.asList("1"), column("userdata/parent/1/type/1", "Favorite", null));

		Uri totals = resolver.insert(uri("userdatatotals"), values("ParentID", 1, "ParentType", 2, "TotalFavorites", 7));
		// The totals uri names no parent, so the selection picks the row.
		assertEquals(1, resolver.update(uri("userdatatotals"), values("TotalFavorites", 8), "ParentID = 1 AND ParentType = 2", null));
		assertEquals(Arrays.asList("8"), column("item/1", "UserDataTotals.TotalFavorites", null));

		// Eight notifications in call order: each insert notifies the row uri it returned, and
		// each update or delete notifies the uri it was given; reads notify nothing.
		assertEquals(Arrays.asList(note.getPath(), "/note/2/parent/1", "/note/2/parent/1", favorite.getPath(), "/userdata/parent/1/type/2",
				"/userdata/parent/1/type/2", totals.getPath(), "/userdatatotals"), changes);
	}

	@Test
	public void mapsLayersAnnotationsFlagsAndSearch() {
		sql("INSERT INTO Maps (_id, Name, FileName) VALUES (1, 'Park', 'park.png'), (2, 'Hall', 'hall.png')",
				"INSERT INTO MapLayers (_id, MapID, Name) VALUES (11, 1, 'Courts'), (12, 1, 'Food'), (21, 2, 'Stage')",
				"INSERT INTO MapAnnotations (LayerID, Name) VALUES (11, 'Court A'), (11, 'Court B'), (12, 'Food Court'),"
						+ " (12, 'Grill'), (21, 'Court Stage')",
				"INSERT INTO MapPins (MapID, Name) VALUES (2, 'Tent')");

		// A tiled map is looked up by its file name.
		assertEquals(Arrays.asList("Park"), column("tiledmap/park.png", "Name", null));
		// A layer update names the layer by its id, a layer query the map
		assertEquals(1, resolver.update(uri("tiledmaplayers/12"), values("Visible", 0), null, null));
		// Courts keeps the visibility of 1 it was seeded with, while Food now reads 0.
		assertEquals(Arrays.asList("Courts 1", "Food 0"), column("tiledmaplayers/1", "Name || ' ' || Visible", null));
		assertEquals(Arrays.asList("Court A", "Court B"), column("tiledmapannotations/11", "Name", null));
		// The search keeps map 1 annotations whose names contain the term in any case: Grill does
		// not match and Court Stage lies on map 2.
		assertEquals(Arrays.asList("Court A", "Court B", "Food Court"), column("tiledmapsearch/1/search/court", "MapAnnotations.Name", null));

		// Flags are keyed by map; map 2's Tent never appears in map 1's list, which is empty after
		// the delete.
		Uri flag = resolver.insert(uri("tiledmapflags/1"), values("MapID", 1, "Name", "Car"));
		String byId = "_id = " + flag.getLastPathSegment();
		assertEquals(1, resolver.update(uri("tiledmapflags/1"), values("Name", "Van"), byId, null));
		assertEquals(Arrays.asList("Van"), column("tiledmapflags/1", "Name", null));
		assertEquals(1, resolver.delete(uri("tiledmapflags/1"), byId, null));
		assertEquals(Collections.emptyList(), column("tiledmapflags/1", "Name", null));
	}

	@Test
	public void menusInstancesLocationsFeaturedAdsAssetsAndLinks() {
		sql("INSERT INTO Instances (_id, Name, Active) VALUES (1, 'Spring', 1), (2, 'Old', 0), (3, 'Fall', 1)",
				"INSERT INTO MenuItems (_id, InstanceID, ParentMenuItemID, Active, Type, Name) VALUES (1, 0, 0, 1, 1, 'Home'),"
						+ " (2, 1, 0, 1, 12, 'More'), (3, 1, 2, 1, 12, 'Deeper'), (4, 1, 2, 1, 1, 'Rules'), (5, 1, 0, 0, 1, 'Off'), (6, 3, 0, 1, 1, 'Fall')",
				"INSERT INTO Locations (_id, InstanceID, Name) VALUES (1, 1, 'Court'), (2, 2, 'Barn'), (3, 3, 'Hall')",
				"INSERT INTO Featured (_id, InstanceID, Name) VALUES (1, 1, 'Promo'), (2, 0, 'Global'), (3, 3, 'Fall')",
				"INSERT INTO Images (_id, FileName) VALUES (1, 'promo.png')",
				"INSERT INTO ImageAssociations (ImageId, ParentId, ParentType, IsDefault) VALUES (1, 1, 9, 1)",
				"INSERT INTO Ads (InstanceID, Image) VALUES (1, 'a.png'), (0, 'b.png'), (3, 'c.png')",
				"INSERT INTO Assets (_id, FileName) VALUES (1, 'skin.zip'), (2, 'font.ttf')",
				"INSERT INTO Items (_id, Name) VALUES (1, 'Ace'), (2, 'Bag')", "INSERT INTO Events (_id, Name) VALUES (1, 'Final')",
				"INSERT INTO Participants (EventID, ItemID) VALUES (1, 1), (1, 2)",
				"INSERT INTO Links (ParentID, ParentType, Name) VALUES (1, 2, 'Ace site'), (1, 1, 'Tickets'), (2, 2, 'Bag site')");

		// Top-level active items of instance 1 or instance 0: Off is inactive, Fall belongs to
		// instance 3, and Deeper and Rules are children.
		assertEquals(Arrays.asList("Home", "More"), column("menuitems/1", "Name", null));
		assertEquals(Arrays.asList("Deeper", "Rules"), column("menuitems/1/parent/2", "Name", null));
		// The sliding menu adds Rules, a child of More, but not Deeper, whose type is 12 like
		// More's.
		assertEquals(Arrays.asList("Home", "More", "Rules"), column("slidingmenu/1", "Name", null));
		// Only active instances are listed, so Old is missing.
		assertEquals(Arrays.asList("Fall", "Spring"), column("instances", "Name", null));
		assertEquals(Arrays.asList("Fall"), column("instance/3", "Name", null));
		assertEquals(Arrays.asList("Court"), column("locations/1", "Locations.Name", null));
		// Featured rows of instance 1 and of instance 0; Promo joins its default image through
		// parent type 9.
		assertEquals(Arrays.asList("Global", "Promo promo.png"), column("featured/1", "Name || ifnull(' ' || FileName, '')", null));
		// Ads of instance 1 and of instance 0; c.png belongs to instance 3.
		assertEquals(Arrays.asList("a.png", "b.png"), column("ads/1", "Image", null));
		assertEquals(Arrays.asList("font.ttf", "skin.zip"), column("assets", "FileName", null));
		// Updating one asset by id leaves only skin.zip marked downloaded.
		assertEquals(1, resolver.update(uri("asset/1"), values("Downloaded", 1), null, null));
		assertEquals(Arrays.asList("skin.zip"), column("assets", "FileName", "Downloaded = 1"));
		// Links of event 1 as type 1.
		assertEquals(Arrays.asList("Tickets"), column("links/1/type/1", "Links.Name", null));

		// An event using item info has the links of the items taking part
		enable("EventUseItemInfo");
		// After the restart, event 1's links are those of its participating items 1 and 2, and the
		// event's own Tickets link is gone.
		assertEquals(Arrays.asList("Ace site", "Bag site"), column("links/1/type/1", "Links.Name", null));
	}

	@Test
	public void feedsStoriesTickerAndFeedinator() {
		sql("INSERT INTO FeedTypes (_id, Type, Name) VALUES (1, 3, 'News'), (2, 4, 'Video')",
				"INSERT INTO Feeds (_id, FeedTypeID, Name) VALUES (1, 1, 'Local'), (2, 2, 'Clips'), (25261, 1, 'Ticker')",
				"INSERT INTO StoryCache (_id, FeedID, Title) VALUES (1, 1, 'Opening day'), (2, 25261, 'Rain delay'), (3, 2, 'Highlights')",
				"INSERT INTO FeedinatorFeeds (Name) VALUES ('Scores')");

		// Feeds whose feed type has Type 3: both feeds of feed type 1.
		assertEquals(Arrays.asList("Local", "Ticker"), column("feeds/1/type/3", "Feeds.Name", null));
		// The feed type is matched on its Type column, 4, not on its id.
		assertEquals(Arrays.asList("Video"), column("feedtype/4", "Name", null));
		// Every story joins its feed's type name.
		assertEquals(Arrays.asList("Highlights Video", "Opening day News", "Rain delay News"),
				column("stories", "Title || ' ' || FeedTypes.Name", null));
		assertEquals(Arrays.asList("Rain delay Ticker"), column("story/2", "Title || ' ' || Feeds.Name", null));
		// The ticker lists only stories of feed 25261.
		assertEquals(Arrays.asList("Rain delay"), column("ticker", "Title", null));
		assertEquals(Arrays.asList("Scores"), column("feedinator", "Name", null));
	}

	@Test
	public void eventInfoControlsTopicsScavengerSettingsIntervalsAndWeather() {
		sql("INSERT INTO EventInfo (InstanceID, ParentEventInfoID, Name) VALUES (0, 0, 'About'), (1, 0, 'Rules'), (1, 2, 'Scoring'), (3, 0, 'Fall')",
				"INSERT INTO DetailContentControls (DataType, DataTypeIndex, Name) VALUES (2, 0, 'Map'), (2, 3, 'Vote'), (1, 0, 'Share')",
				"INSERT INTO PushMessageTopics (Name) VALUES ('Scores'), ('News')",
				"INSERT INTO ScavengerItems (_id, Name) VALUES (1, 'Bag'), (2, 'Board')",
				"INSERT INTO Settings (Name, Value) VALUES ('EventName', 'Summer Toss')",
				"INSERT INTO TimeIntervals (InstanceId, Name) VALUES (1, 'Morning'), (3, 'Evening')",
				"INSERT INTO WeatherItems (InstanceID, Name) VALUES (3, 'Rain')");

		// A parent of -1 selects top-level entries (parent 0) of instance 1 and instance 0.
		assertEquals(Arrays.asList("About", "Rules"), column("eventinfo/1/parent/-1", "Name", null));
		assertEquals(Arrays.asList("Scoring"), column("eventinfo/1/parent/2", "Name", null));
		// Controls of data type 2 and list 0 only; Vote is list 3.
		assertEquals(Arrays.asList("Map"), column("detailcontrols/2/index/0", "Name", null));
		assertEquals(Arrays.asList("News", "Scores"), column("pushtopics", "Name", null));
		// Inserting under an item's uri records that item as completed.
		resolver.insert(uri("scavenger/2"), values("ParentID", 2));
		assertEquals(Arrays.asList("Bag 0", "Board 1"), column("scavenger", "Name || ' ' || (ScavCompletes._id IS NOT NULL)", null));
		// The list uri writes the completions too
		resolver.insert(uri("scavenger"), values("ParentID", 1));
		// The list uri also deletes completions by selection, so Board is no longer completed.
		assertEquals(1, resolver.delete(uri("scavenger"), "ParentID = 2", null));
		assertEquals(Arrays.asList("Bag 1", "Board 0"), column("scavenger", "Name || ' ' || (ScavCompletes._id IS NOT NULL)", null));
		assertEquals(Arrays.asList("EventName=Summer Toss"), column("settings", "Name || '=' || Value", null));
		// Intervals of instance 1 only.
		assertEquals(Arrays.asList("Morning"), column("timeintervals/1", "Name", null));

		resolver.insert(uri("weather/1"), values("InstanceID", 1, "Name", "Sunny"));
		assertEquals(Arrays.asList("Sunny"), column("weather/1", "Name", null));
		assertEquals(1, resolver.delete(uri("weather/1"), "Name = 'Sunny'", null));
		assertEquals(Collections.emptyList(), column("weather/1", "Name", null));
	}

	@Test
	public void sqlRunsQueriesAndStatementsAndABatchRunsInOneTransaction() throws Exception {
		sql("INSERT INTO Instances (_id, Name) VALUES (1, 'Spring'), (2, 'Fall')");
		// On the sql uri the selection is the statement; projection null lets it return its own
		// columns.
		assertEquals(Arrays.asList("Fall", "Spring"), column("sql", null, "SELECT Name FROM Instances ORDER BY Name"));
		// A statement that fails, here on a missing table, answers 0 rather than throwing.
		assertEquals(0, resolver.update(uri("sql"), values("sql", "INSERT INTO Nowhere VALUES (1)"), null, null));

		// SQLite refuses VACUUM inside a transaction, so while the batch runs the Sql uri answers 0 for it
		List<Integer> vacuums = new ArrayList<>();
		// Each note notification runs VACUUM through the sql uri and records the answer.
		resolver.registerContentObserver(uri("note"), true, new ContentObserver(null) {
			@Override
			public void onChange(boolean selfChange, Uri changed) {
				vacuums.add(resolver.update(uri("sql"), values("sql", "VACUUM"), null, null));
			}
		});
		// Two note inserts around an insert into settings, which makes applyBatch throw
		// IllegalArgumentException.
		ArrayList<ContentProviderOperation> batch = new ArrayList<>();
		batch.add(ContentProviderOperation.newInsert(uri("note/2/parent/1")).withValues(values("ParentID", 1, "ParentType", 2, "Note", "a")).build());
		batch.add(ContentProviderOperation.newInsert(uri("settings")).withValue("Name", "x").build());
		batch.add(ContentProviderOperation.newInsert(uri("note/2/parent/1")).withValues(values("ParentID", 1, "ParentType", 2, "Note", "b")).build());
		// A failed operation undoes the whole batch
		assertThrows(IllegalArgumentException.class, () -> resolver.applyBatch("com.obvavia.cornhole", batch));
		// The first note, inserted before the failure, was rolled back.
		assertEquals(Collections.emptyList(), column("note/2/parent/1", "Note", null));
		batch.remove(1);
		resolver.applyBatch("com.obvavia.cornhole", batch);

		// Three answers, one from the undone batch and two from the second, show notifications
		// fire while the transaction is still open.
		assertEquals(Arrays.asList(0, 0, 0), vacuums);
		// Outside a batch the same VACUUM answers 1.
		assertEquals(1, resolver.update(uri("sql"), values("sql", "VACUUM"), null, null));
		assertEquals(Arrays.asList("a", "b"), column("note/2/parent/1", "Note", null));
	}

	@Test
	public void unknownUrisThrowAndEachListedTypeIsAnswered() {
		// A list of another type, such as Location (8), answers the ads' type
		String[] lists = { "event", "item", "subitem", "vendor", "vendoritem", "sponsor", "list", "ad" };
		// Types 1 to 7 answer their own list type, and type 8 answers the ads' list type.
		for (int type = 1; type <= 8; type++) {
			assertEquals("vnd.android.cursor.dir/vnd.exampleco." + lists[type - 1], resolver.getType(uri("instance/1/datatype/" + type + "/index/0")));
		}
		// Pairs of a path and its expected type: "item/" for a single row, "dir/" for a list.
		String[] types = { "ads/1", "dir/ad", "event/1", "item/event", "feeds/1/type/2", "dir/feed", "instances", "dir/instance",
				"item/1", "item/item", "locations/1", "dir/location", "menuitems/1", "dir/menuitem", "menuitems/1/parent/2", "dir/menuitem",
				"slidingmenu/1", "dir/menuitem", "pushtopics", "dir/pushtopic", "scavenger", "item/scavenger", "sponsor/1", "item/sponsor",
				"stories", "dir/story", "story/1", "item/story", "subitem/1", "item/subitem", "vendor/1", "item/vendor",
				"vendoritem/1", "item/vendoritem" };
		for (int i = 0; i < types.length; i += 2) {
			// Inserting the vendor prefix after the slash turns "dir/ad" into the full list type
			// string.
			assertEquals(types[i], "vnd.android.cursor." + types[i + 1].replace("/", "/vnd.exampleco."), resolver.getType(uri(types[i])));
		}

		Uri unknown = uri("nothing");
		assertEquals("Unknown URI " + unknown,
				assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null)).getMessage());
		assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("Name", "x")));
		assertThrows(IllegalArgumentException.class, () -> resolver.update(unknown, values("Name", "x"), null, null));
		assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
		// Settings can be queried, yet asking its type throws.
		assertThrows(IllegalArgumentException.class, () -> resolver.getType(uri("settings")));
	}

	private static Uri uri(String path) {
		return Uri.parse("content://com.obvavia.cornhole/" + path);
	}

	/**
	 * Every value is stored as a string through String.valueOf, so 1 goes in as "1"; an odd count
	 * of arguments fails on the missing last value.
	 */
	private static ContentValues values(Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return values;
	}

	/** Switches settings on: Settings rows that a restart of the app copies into the settings. */
	private void enable(String... names) {
		for (String name : names) {
			sql("INSERT INTO Settings (Name, Value) VALUES ('" + name + "', '1')");
		}
		// One restart after all rows are written, so it picks up every name at once.
		app.onCreate();
	}

	/** Reads the query's one column into a list, in the column's order. */
	private List<String> column(String path, String projection, String selection) {
		List<String> values = new ArrayList<>();
		// Sort order "1" orders by the first column, which is why results come back in value
		// order; the cursor is closed even when an assertion later fails.
		try (Cursor cursor = resolver.query(uri(path), projection == null ? null : new String[] { projection }, selection, null, "1")) {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		}
		return values;
	}
}
