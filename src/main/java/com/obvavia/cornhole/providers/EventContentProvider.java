/*
 * Serves the app's local SQLite content through Android content URIs. A UriMatcher built from
 * string-resource path patterns turns each incoming URI into a UriType, and each data method
 * switches on that type to pick tables, joins and a WHERE clause built from numeric path segments.
 * List and detail queries start from a base table and add joins to default images, user data,
 * totals, notes and map pins, switched on by AppSettings flags for the data type. query, insert,
 * delete, update and applyBatch are synchronized, and each first makes sure the shared
 * DatabaseHelper points at the database file AppSettings currently names, reopening it if the name
 * changed. Most writes notify the ContentResolver and query cursors watch those notifications,
 * while applyBatch wraps a whole batch in one transaction.
 */
package com.obvavia.cornhole.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.database.DatabaseHelper;
import com.obvavia.cornhole.types.DataOption;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.types.ItemFeature;
import com.obvavia.cornhole.types.SettingFlag;
import com.obvavia.cornhole.types.UriType;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.DisplayUtil;
import com.obvavia.cornhole.util.Logger;
import com.obvavia.cornhole.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class EventContentProvider extends ContentProvider 
{
	private static final String logTag = Logger.makeLogTag(EventContentProvider.class);
	/**
	 * Maps a URI to the ordinal of its UriType; built once in onCreate and read by every method
	 * that dispatches on a URI.
	 */
	private UriMatcher uriMatcher;
	/**
	 * Open helper for the current database. It is replaced whenever AppSettings reports a
	 * different database name, so each synchronized method reads it only after its own name check.
	 */
	private DatabaseHelper dbHelper;
	
	/**
	 * Registers every supported path pattern under the app's authority, using the UriType ordinal
	 * as the match code so callers can turn a match back into the enum with UriType.fromOrdinal.
	 * The patterns come from string resources, so the segment positions read later, such as
	 * get(1), get(3) or get(9), depend on those resource strings and must change together with
	 * them.
	 */
	private UriMatcher buildUriMatcher(Resources res) 
	{
		// A URI that matches none of the registered patterns yields NO_MATCH instead of an
		// ordinal.
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.ads_path),UriType.Ads.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.assets_path),UriType.Assets.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.asset_path),UriType.Asset.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.data_type_list_path),UriType.DataTypeList.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.data_type_list_for_parent_path),UriType.DataTypeListForParent.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.detail_content_controls_path),UriType.DetailContentControls.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.event_info_path),UriType.EventInfo.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.event_path),UriType.Event.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.event_w_item_info_path),UriType.EventWithItemInfo.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.featured_path),UriType.Featured.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.feedinator_path),UriType.Feedinator.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.feeds_path),UriType.Feeds.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.feed_type_path),UriType.FeedType.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.generic_list_item_path),UriType.GenericListItem.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.instances_path),UriType.Instances.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.instance_path),UriType.Instance.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.item_path),UriType.Item.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.links_path),UriType.Links.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.locations_path),UriType.Locations.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.menuitems_path),UriType.MenuItems.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.menuitems_submenu_path),UriType.MenuItemsSubMenu.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.menuitems_sliding_path),UriType.MenuItemsSliding.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.note_path),UriType.Note.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.push_topic_path),UriType.PushMessageTopics.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.scavenger_list_path),UriType.ScavengerList.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.scavenger_item_path),UriType.ScavengerItem.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.settings_path),UriType.Settings.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.sponsor_path),UriType.Sponsor.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.sql_path),UriType.Sql.ordinal());
		matcher.addURI("com.obvavia.cornhole", res.getString(R.string.stories_path),UriType.Stories.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.story_path),UriType.Story.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.subitem_path),UriType.SubItem.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.ticker_path),UriType.Ticker.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.tiled_map_path),UriType.TiledMap.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.tiled_map_annotations_path),UriType.TiledMapAnnotations.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.tiled_map_flags_path),UriType.TiledMapFlags.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.tiled_map_layers_path),UriType.TiledMapLayers.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.tiled_map_layer_path),UriType.TiledMapLayer.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.tiled_map_search_path),UriType.TiledMapSearch.ordinal());
	    
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.time_intervals_path),UriType.TimeIntervals.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.timespan_path),UriType.Timespan.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.timespan_for_parent_path),UriType.TimespanForParent.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.userdata_path),UriType.UserData.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.userdata_totals_path),UriType.UserDataTotals.ordinal());
	    
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.vendor_path),UriType.Vendor.ordinal());
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.vendor_item_path),UriType.VendorItem.ordinal());
	    
	    matcher.addURI("com.obvavia.cornhole", res.getString(R.string.weather_path),UriType.Weather.ordinal());
	    
		return matcher;
	}
	
	/**
	 * Reads the database name once here. Later calls compare against it again, because the name
	 * can change while the provider stays alive. Returning true tells the framework the provider
	 * loaded.
	 */
	@Override
	public boolean onCreate() 
	{
		//Setup uri library
		uriMatcher = buildUriMatcher(getContext().getResources());
		//Get the name for the current database
		String dbName = AppSettings.getDatabaseName(getContext());
		//Setup database
		dbHelper = new DatabaseHelper(getContext(), dbName);
		return true;
    }
	
	/**
	 * Resolves the URI type and reopens the helper if the active database changed. It then either
	 * runs raw SQL for the Sql type, or configures a SQLiteQueryBuilder per type and runs it with
	 * the caller's projection, selection, arguments and sort order. The caller's selection is
	 * ANDed with the clause added through appendWhere, so it narrows the per-type filter and
	 * cannot replace it.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection,String[] selectionArgs, String sortOrder) 
	{
		Log.v(logTag,"query(uri="+uri+", proj="+Arrays.toString(projection)+")");
		
		SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();
		
		// The match code is the UriType ordinal registered in buildUriMatcher, turned back into
		// the enum here.
		UriType uriIdentifier = UriType.fromOrdinal(uriMatcher.match(uri));
		//Make sure we are working with the correct database
		String dbName = AppSettings.getDatabaseName(getContext());
		// Per-database preferences, read further down for the hide-past-events options.
		AppSettings prefs = AppSettings.getInstance(getContext(), dbName);
		// The helper's file is named after the database with a ".sqlite" suffix. If AppSettings
		// now names, say, "beta" while the helper still holds "alpha.sqlite", the old helper is
		// closed and a new one is opened before any read. The comparison ignores case.
		if(!dbHelper.getFileName().equalsIgnoreCase(String.format("%1$s.sqlite", dbName)))
		{
			dbHelper.close();
			dbHelper = new DatabaseHelper(getContext(), dbName);
		}
		SQLiteDatabase sqlDb = dbHelper.getReadableDatabase();
		
		// Shared scratch buffer. Some cases build their table expression in it and others their
		// WHERE clause; no case uses it for both.
		StringBuilder sqlBuilder = new StringBuilder();
		
		Cursor cursor = null;
		// The Sql type bypasses the builder. The selection string is run as one complete
		// statement, projection and arguments are ignored, and a failure is logged and leaves the
		// cursor null.
		if(uriIdentifier == UriType.Sql)
		{
			try
			{
				cursor = sqlDb.rawQuery(selection, null);
			} 
			catch(Exception e)
			{ Logger.error(logTag, e.getMessage()); }
		}
		else
		{
			switch(uriIdentifier)
			{
				case Ads:
				{
					sqLiteQueryBuilder.setTables("Ads");
                    // Segment 1 is the instance id. Rows with InstanceID 0 are returned whatever
                    // instance is requested.
                    sqLiteQueryBuilder.appendWhere("Ads.InstanceID = "+ uri.getPathSegments().get(1) + " OR Ads.InstanceID = 0");
                    break;
				}
				case Assets:
				{
					// Returns all assets; any narrowing comes only from the caller's selection.
					sqLiteQueryBuilder.setTables("Assets");
				    break;
			    }
				case DetailContentControls:
				{
					sqLiteQueryBuilder.setTables("DetailContentControls");
					// Segments 1 and 3 give the data type and its index, and they are placed into
					// the SQL exactly as they appear in the path.
					sqLiteQueryBuilder.appendWhere("DataType = " + uri.getPathSegments().get(1) + " AND DataTypeIndex = " + uri.getPathSegments().get(3));
					break;
				}
				case EventInfo:
				{
					sqLiteQueryBuilder.setTables("EventInfo");
					sqlBuilder.append("(EventInfo.InstanceID=0 OR EventInfo.InstanceID=").append(uri.getPathSegments().get(1)).append(") AND ");
					
					sqlBuilder.append("EventInfo.ParentEventInfoID");
					String strParentEventInfoID = uri.getPathSegments().get(3);
					// A parent value below 1 selects top-level entries. Example: segments 1 = "3"
					// and 3 = "0" give "(EventInfo.InstanceID=0 OR EventInfo.InstanceID=3) AND
					// EventInfo.ParentEventInfoID<1", while a parent of "12" ends in
					// "ParentEventInfoID=12". A non-numeric segment throws NumberFormatException
					// here.
					if(Integer.valueOf(strParentEventInfoID) < 1)
						sqlBuilder.append("<1");
					else
						sqlBuilder.append("="+strParentEventInfoID);
					
					sqLiteQueryBuilder.appendWhere(sqlBuilder.toString());
				    break;
				}
				case DataTypeList:
				case DataTypeListForParent:
				{
					// Both list types read the instance id from segment 1, the parent data type
					// from segment 3 and the parent index from segment 5. The ForParent form also
					// reads the grandparent type and id from segments 7 and 9.
					int intInstanceId = Integer.valueOf(uri.getPathSegments().get(1));
					DataType dtParent = DataType.fromValue(Integer.valueOf(uri.getPathSegments().get(3)));
					int intParentId = Integer.valueOf(uri.getPathSegments().get(5));
					
					// Base table for the listed data type. The user data joins and the
					// sub-category filter below key on this table, even when images come from
					// Items.
					String table = DisplayUtil.getTableName(dtParent);
					StringBuilder builder = new StringBuilder(table);
					String imageJoinTable = table;
					DataType imageJoinDataType = dtParent;
					// Events set to use item info are listed through their participants, so the
					// default image is joined to the Items row instead of the Events row.
					if(dtParent == DataType.Event)
			        {
			        	if(AppSettings.isOptionEnabled(DataType.Event, intParentId, DataOption.UseItemInfo))
			        	{
			        		// These are inner joins. An event with no participant item drops out
			        		// of the list, and an event with several participants appears once per
			        		// item.
			        		builder.append(" JOIN Participants ON Events._id = Participants.EventID JOIN Items ON Participants.ItemID = Items._id");
			        		imageJoinDataType = DataType.Item;
			        		imageJoinTable = DisplayUtil.getTableName(imageJoinDataType);
			        	}
			        }
					
					//Parent of the parent, only set when listing for a parent
					DataType parentParent = DataType.None;
					
					// These stay None and 0 for a plain list; they are read only when listing for
					// a parent.
					int grandParentId = 0;
					if(uriIdentifier == UriType.DataTypeListForParent)
					{
						parentParent = DataType.fromValue(Integer.valueOf(uri.getPathSegments().get(7)));
						grandParentId = Integer.valueOf(uri.getPathSegments().get(9));
					}
	
					// A LEFT JOIN keeps rows that have no default image, and IsDefault = 1 limits
					// the join to images marked as the default.
					builder.append(" LEFT JOIN ImageAssociations ON ");
					builder.append(imageJoinTable); 
					
					builder.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = ");
					// The data type is appended through its string conversion, so the join finds
					// rows only where that text equals the stored ParentType.
					builder.append(imageJoinDataType);
					builder.append(" AND ImageAssociations.IsDefault = 1");
					builder.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

					
					// The instance join is added for plain lists and for any event list. Other
					// ForParent lists leave it out and are restricted by getParentWhere instead.
					if(uriIdentifier == UriType.DataTypeList || dtParent == DataType.Event)
						builder.append(DisplayUtil.getInstanceJoin(dtParent));
						
					
					//Join userdata totals if userdata is on
					Boolean isUserdataOn, isFavoritesOn, isRatingsOn, isVotesOn;
					// The three flags are read for the parent type and index, and any one of them
					// switches on the UserData join. Totals are joined only inside that branch, so
					// totals never appear without UserData.
					isFavoritesOn = AppSettings.isSettingEnabled(dtParent, intParentId, SettingFlag.FavoritesEnabled);
					isRatingsOn = AppSettings.isSettingEnabled(dtParent, intParentId, SettingFlag.RatingsEnabled);
					isVotesOn = AppSettings.isSettingEnabled(dtParent, intParentId, SettingFlag.VotesEnabled);
					isUserdataOn = (isFavoritesOn || isRatingsOn || isVotesOn);
					if(isUserdataOn)
					{
						builder.append(" LEFT JOIN UserData ON ");
						builder.append(table);
						builder.append("._id = UserData.ParentId AND UserData.ParentType = ");
						builder.append(dtParent);
						Boolean isFavoritesTotalOn = AppSettings.isSettingEnabled(dtParent, intParentId, SettingFlag.TotalFavoritesEnabled);
						Boolean isRatingsTotalOn = AppSettings.isSettingEnabled(dtParent, intParentId, SettingFlag.AvgRatingEnabled);
						Boolean isVotesTotalOn = AppSettings.isSettingEnabled(dtParent, intParentId, SettingFlag.TotalVotesEnabled);
						Boolean isUserdataTotalOn = (isFavoritesTotalOn || isRatingsTotalOn || isVotesTotalOn);
						
						if(isUserdataTotalOn)
						{
							builder.append(" LEFT JOIN UserDataTotals ON ");
							builder.append(table);
							builder.append("._id = UserDataTotals.ParentID AND UserDataTotals.ParentType = ");
							builder.append(dtParent);
						}
					}
					
					//Join Tag Associations and Tags if Sponsor
					if(dtParent == DataType.Sponsor)
					{
						// Sponsor lists also carry their tags, and a sponsor with several tags
						// yields one row per tag.
						builder.append(" LEFT JOIN TagAssociations ON Sponsors._id = TagAssociations.ParentID AND TagAssociations.ParentType = ");
						builder.append(dtParent);
						builder.append(" LEFT JOIN Tags ON TagAssociations.TagID = Tags._id");
					}
					
					//Join the parent's data when listing for a parent
					if(uriIdentifier == UriType.DataTypeListForParent)
					{
						// Adds whatever join getParentJoin builds for this parent and grandparent
						// pair; the matching condition comes from getParentWhere below.
						builder.append(DisplayUtil.getParentJoin(dtParent, parentParent));
					}

					sqLiteQueryBuilder.setTables(builder.toString());
					
					//Restrict by instance
					StringBuilder whereBuilder = new StringBuilder();
					// ForParent lists are restricted by the grandparent. Plain lists keep rows
					// whose joined instance id is null, or whose instance is active and is the
					// requested one.
					if(uriIdentifier == UriType.DataTypeListForParent)
					{
						whereBuilder.append(DisplayUtil.getParentWhere(dtParent, parentParent, grandParentId));
					}
					else
						whereBuilder.append("(Instances._id IS NULL OR (Instances.Active=1 AND Instances._id = ").append(intInstanceId).append("))");
				
					//Sub-Category Index
					if(intParentId > 0)
                    {
						// Keeps a leading AND out of the clause when nothing was written before
						// it.
						if(whereBuilder.length() != 0)
							whereBuilder.append(" AND ");
						// Lists are indexed by ListNumber and every other type by DataTypeIndex.
						// Example: parent index 4 for a non-list type appends "(T.DataTypeIndex =
						// 4)", where T is the table from getTableName. An index of 0 or below adds
						// no sub-category filter.
						String parentId = dtParent == DataType.List? "ListNumber" : "DataTypeIndex";
                        whereBuilder.append(String.format("(%1$s.%2$s = ", table, parentId));
                        whereBuilder.append(intParentId);
                        whereBuilder.append(")");
                    }
					// The option is off unless the stored value is exactly 1, because the default
					// read is -1.
					if (dtParent == DataType.Event && prefs.getInt("HidePastEvents", -1) == 1)
					{
						Date date = new Date();
						if(whereBuilder.length() > 0)
							whereBuilder.append(" AND ");
						//Hide events that started before now minus the configured interval
						whereBuilder.append("Events.StartDate");
						whereBuilder.append(" > ");
						// The cutoff is the current time in epoch seconds minus the interval,
						// which defaults to 86400 seconds (one day). Example: at 1,000,000 s with
						// the default, the clause becomes "Events.StartDate > 913600", so events
						// that started more than a day ago drop out.
						String strCurTimestamp = Integer.toString((int)((date.getTime() / 1000) - prefs.getInt("HidePastEventsInterval", 86400)));
						whereBuilder.append(strCurTimestamp);
					}
					sqLiteQueryBuilder.appendWhere(whereBuilder.toString());
					break;
				}
				case Event:
				case EventWithItemInfo:
				{
					// Both detail forms fetch one event. EventWithItemInfo walks Participants to
					// Items so the default image comes from the item, while UserData, notes and
					// the id filter still key on Events.
					DataType dt = DataType.Event;
					String table = "";
					DataType imageJoinDataType;
					if(uriIdentifier == UriType.EventWithItemInfo)
					{
						table = "Items";
						imageJoinDataType = DataType.Item;
			        	// An event with no participant item returns no row here, and an event with
			        	// several participants returns one row per item.
			        	sqlBuilder.append("Events").append(" JOIN Participants ON Events._id = Participants.EventID JOIN Items ON Participants.ItemID = Items._id");
					}
					else
					{
						table = "Events";
						imageJoinDataType = dt;
						sqlBuilder.append("Events");
					}
		        	sqlBuilder.append(" LEFT JOIN ImageAssociations ON ");
		        	sqlBuilder.append(table); sqlBuilder.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = "); sqlBuilder.append(imageJoinDataType);
		        	sqlBuilder.append(" AND ImageAssociations.IsDefault = 1");
					sqlBuilder.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");
					
					// These are inner joins. An event without a location, or whose location has no
					// instance row, returns no row.
					sqlBuilder.append(" JOIN Locations ON Events.LocationID = Locations._id JOIN Instances on Locations.InstanceID = Instances._id");
					
					//Join userdata totals if userdata is on
					Boolean isUserdataOn, isFavoritesOn, isRatingsOn, isVotesOn;
					// The flags are read for index 0, so the joins chosen do not depend on which
					// event is requested.
					isFavoritesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.FavoritesEnabled);
					isRatingsOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.RatingsEnabled);
					isVotesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.VotesEnabled);
					isUserdataOn = (isFavoritesOn || isRatingsOn || isVotesOn);
					if(isUserdataOn)
					{
						// UserData and totals always join on Events._id with the Event type,
						// including the item-info form.
						sqlBuilder.append(" LEFT JOIN UserData ON Events._id = UserData.ParentId AND UserData.ParentType = "); sqlBuilder.append(dt);
						Boolean isFavoritesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalFavoritesEnabled);
						Boolean isRatingsTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.AvgRatingEnabled);
						Boolean isVotesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalVotesEnabled);
						Boolean isUserdataTotalOn = (isFavoritesTotalOn || isRatingsTotalOn || isVotesTotalOn);
						
						if(isUserdataTotalOn)
						{
							sqlBuilder.append(" LEFT JOIN UserDataTotals ON Events._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = "); sqlBuilder.append(dt);
						}
					}
					
					//Join Notes if Notes Feature is On
					if(AppSettings.isFeatureEnabled(dt, 0, ItemFeature.UseNotes))
					{
						sqlBuilder.append(" LEFT JOIN Notes ON Events._id = Notes.ParentID AND Notes.ParentType = "); sqlBuilder.append(dt);
					}
					
					//Join map associations for this data type
					sqlBuilder.append(" LEFT JOIN MapAnnotations ON Locations._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = "); sqlBuilder.append(DataType.Location.getValue());
					// The event's map pin is found through its location, with ParentType set to
					// the Location value. The LEFT JOINs keep events that have no pin.
					sqlBuilder.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");
									
					
				    sqLiteQueryBuilder.setTables(sqlBuilder.toString());
				    // Segment 1 is the event id.
				    sqLiteQueryBuilder.appendWhere("Events._id=" + uri.getPathSegments().get(1));
				    break;
				}
				case Featured:
				{	
					DataType dt = DataType.FeaturedContent;	
					String table = "Featured";
					sqlBuilder.append(table);

					sqlBuilder.append(" LEFT JOIN ImageAssociations ON ");
					// ParentType here is the numeric getValue() of FeaturedContent, whereas most
					// other cases append the enum itself.
					sqlBuilder.append(table); sqlBuilder.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = "); sqlBuilder.append(dt.getValue());
					sqlBuilder.append(" AND ImageAssociations.IsDefault = 1");
					sqlBuilder.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");	
					
					sqLiteQueryBuilder.setTables(sqlBuilder.toString());
					
					// Shared featured rows (InstanceID 0) come back alongside those for the
					// instance in segment 1.
					sqLiteQueryBuilder.appendWhere("(Featured.InstanceID = "+ uri.getPathSegments().get(1) + " OR Featured.InstanceID = 0)");
				    break;
				}
				case Feedinator:
				{
					sqLiteQueryBuilder.setTables("FeedinatorFeeds");
					// An empty clause adds no restriction, so only the caller's selection filters
					// the feeds.
					sqLiteQueryBuilder.appendWhere("");
				    break;
				}
				case Feeds:
				{
					sqLiteQueryBuilder.setTables("Feeds JOIN FeedTypes ON Feeds.FeedTypeID = FeedTypes._id");
					// Segment 3 holds a feed type value, which is matched against FeedTypes.Type
					// and not against the type's _id.
					sqLiteQueryBuilder.appendWhere("FeedTypes.Type = " + uri.getPathSegments().get(3));
				    break;
				}
				case FeedType:
				{
					sqLiteQueryBuilder.setTables("FeedTypes");
					// For this type the value is in segment 1.
					sqLiteQueryBuilder.appendWhere("Type = " + uri.getPathSegments().get(1));
					break;
				}
				case GenericListItem:
				{
					DataType dt = DataType.List;
					// The instance id from segment 1 is passed as the index argument of the
					// settings lookups below, while the list id comes from segment 3.
					int instanceId = Integer.valueOf(uri.getPathSegments().get(1));
					
					String table = "Lists";
					sqlBuilder.append(table);

					sqlBuilder.append(" LEFT JOIN ImageAssociations ON ");
					sqlBuilder.append(table); 
					sqlBuilder.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = "); 
					sqlBuilder.append(dt);
					sqlBuilder.append(" AND ImageAssociations.IsDefault = 1");
					sqlBuilder.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");

					//Join userdata totals if userdata is on
					Boolean isUserdataOn, isFavoritesOn, isRatingsOn, isVotesOn;
					isFavoritesOn = AppSettings.isSettingEnabled(dt, instanceId, SettingFlag.FavoritesEnabled);
					isRatingsOn = AppSettings.isSettingEnabled(dt, instanceId, SettingFlag.RatingsEnabled);
					isVotesOn = AppSettings.isSettingEnabled(dt, instanceId, SettingFlag.VotesEnabled);
					isUserdataOn = (isFavoritesOn || isRatingsOn || isVotesOn);
					if(isUserdataOn)
					{
						sqlBuilder.append(" LEFT JOIN UserData ON "); sqlBuilder.append(table); sqlBuilder.append("._id = UserData.ParentId AND UserData.ParentType = "); sqlBuilder.append(dt);
						Boolean isFavoritesTotalOn = AppSettings.isSettingEnabled(dt, instanceId, SettingFlag.TotalFavoritesEnabled);
						Boolean isRatingsTotalOn = AppSettings.isSettingEnabled(dt, instanceId, SettingFlag.AvgRatingEnabled);
						Boolean isVotesTotalOn = AppSettings.isSettingEnabled(dt, instanceId, SettingFlag.TotalVotesEnabled);
						Boolean isUserdataTotalOn = (isFavoritesTotalOn || isRatingsTotalOn || isVotesTotalOn);
						
						if(isUserdataTotalOn)
						{
							sqlBuilder.append(" LEFT JOIN UserDataTotals ON "); sqlBuilder.append(table); sqlBuilder.append("._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = "); sqlBuilder.append(dt);
						}
					}
					
				     //Join Notes if Notes Feature is On
					if(AppSettings.isFeatureEnabled(dt, instanceId, ItemFeature.UseNotes))
					{
						// Notes attach directly to the list row, with ParentType List.
						sqlBuilder.append(" LEFT JOIN Notes ON "); sqlBuilder.append(table); sqlBuilder.append("._id = Notes.ParentID AND Notes.ParentType = "); sqlBuilder.append(dt);
					}
					
					//Join map associations for this data type
					sqlBuilder.append(" LEFT JOIN MapAnnotations ON "); sqlBuilder.append(table); sqlBuilder.append("._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = "); sqlBuilder.append(dt);
					// Map pins attach directly to the list row here, unlike events, which reach
					// them through their location.
					sqlBuilder.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");
					
					sqLiteQueryBuilder.setTables(sqlBuilder.toString());
				    
					// Segment 3 is the list's _id.
					sqLiteQueryBuilder.appendWhere("Lists._id = " + uri.getPathSegments().get(3));
				    break;
				}
				case Instances:
				{
					sqLiteQueryBuilder.setTables("Instances");
					// Lists only active instances.
					sqLiteQueryBuilder.appendWhere("Active=1");
					break;
				}
				case Instance:
				{
					sqLiteQueryBuilder.setTables("Instances");
					// An inactive instance yields an empty cursor even when its id exists.
					sqlBuilder.append("Active=1 AND _id=").append(uri.getPathSegments().get(1));
					sqLiteQueryBuilder.appendWhere(sqlBuilder.toString());
					break;
				}
				case Item:
				{	
					// Item detail uses the shared detail pattern: default image, optional UserData
					// and totals, optional Notes, and map pins through MapAnnotations, all keyed
					// on Items._id with ParentType Item.
					DataType dt = DataType.Item;
					String table = "Items";
					sqlBuilder.append(table);
					
					sqlBuilder.append(" LEFT JOIN ImageAssociations ON ");
					sqlBuilder.append(table); 
					sqlBuilder.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = "); 
					sqlBuilder.append(dt);
					sqlBuilder.append(" AND ImageAssociations.IsDefault = 1");
					sqlBuilder.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");	
					
					//Join userdata totals if userdata is on
					Boolean isUserdataOn, isFavoritesOn, isRatingsOn, isVotesOn;
					// The settings are read at index 0, so the joins chosen do not depend on which
					// item is requested.
					isFavoritesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.FavoritesEnabled);
					isRatingsOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.RatingsEnabled);
					isVotesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.VotesEnabled);
					isUserdataOn = (isFavoritesOn || isRatingsOn || isVotesOn);
					if(isUserdataOn)
					{
						sqlBuilder.append(" LEFT JOIN UserData ON "); sqlBuilder.append(table); sqlBuilder.append("._id = UserData.ParentId AND UserData.ParentType = "); sqlBuilder.append(dt);
						Boolean isFavoritesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalFavoritesEnabled);
						Boolean isRatingsTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.AvgRatingEnabled);
						Boolean isVotesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalVotesEnabled);
						Boolean isUserdataTotalOn = (isFavoritesTotalOn || isRatingsTotalOn || isVotesTotalOn);
						
						if(isUserdataTotalOn)
						{
							sqlBuilder.append(" LEFT JOIN UserDataTotals ON "); sqlBuilder.append(table); sqlBuilder.append("._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = "); sqlBuilder.append(dt);
						}
					}
					
					//Join Notes if Notes Feature is On
					if(AppSettings.isFeatureEnabled(dt, 0, ItemFeature.UseNotes))
					{
						sqlBuilder.append(" LEFT JOIN Notes ON "); sqlBuilder.append(table); sqlBuilder.append("._id = Notes.ParentID AND Notes.ParentType = "); sqlBuilder.append(dt);
					}
					
					//Join map associations for this data type
					sqlBuilder.append(" LEFT JOIN MapAnnotations ON "); sqlBuilder.append(table); sqlBuilder.append("._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = "); sqlBuilder.append(dt);
					sqlBuilder.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");
					
					sqLiteQueryBuilder.setTables(sqlBuilder.toString());
				    sqLiteQueryBuilder.appendWhere("Items._id = " + uri.getPathSegments().get(1));
				    break;
				}
				case Links:
				{
					// Segment 1 is the parent id and segment 3 its data type.
					int intParentId = Integer.valueOf(uri.getPathSegments().get(1));
					DataType dtParent = DataType.fromValue(Integer.valueOf(uri.getPathSegments().get(3)));
					
					//When events use item info, join the links of each item taking part in the event
					Boolean bParentIsEvent = (dtParent == DataType.Event);
					// The option is read at index 0, so the check does not depend on which event
					// is asked for.
					Boolean bUseItemInfo = AppSettings.isOptionEnabled(DataType.Event, 0, DataOption.UseItemInfo);
					
					sqlBuilder.append("Links");
					
					// With item info on, an event's links belong to the items taking part in it.
					// Links are joined through Items and Participants to Events, and the
					// ParentType test switches to Item. Example: parent 7 of type Event gives
					// "Events._id = 7 AND ParentType = " followed by the Item type.
					if(bParentIsEvent && bUseItemInfo)
					{
						sqlBuilder.append(" JOIN Items ON Links.ParentID = Items._id");
						sqlBuilder.append(" JOIN Participants ON Items._id = Participants.ItemID");
						sqlBuilder.append(" JOIN Events ON Participants.EventID = Events._id");
						dtParent = DataType.Item;
					}
					
					sqLiteQueryBuilder.setTables(sqlBuilder.toString());
				
					StringBuilder whereBuilder = new StringBuilder();
					
					if(bParentIsEvent && bUseItemInfo)
					{
						whereBuilder.append((bUseItemInfo) ? "Events._id = " : "ParentID = ");
					}
					else
						whereBuilder.append("ParentID = ");
					whereBuilder.append(intParentId);
					whereBuilder.append(" AND ParentType = ");
					whereBuilder.append(dtParent);
					sqLiteQueryBuilder.appendWhere(whereBuilder.toString());
				    break;
				}
				case Locations:
				{
					// The inner join to Instances drops locations that have no instance row. Only
					// active instances pass, and instance 0 rows are shared by all.
					sqLiteQueryBuilder.setTables("Locations JOIN Instances ON Locations.InstanceID = Instances._id");
					sqLiteQueryBuilder.appendWhere("Instances.Active = 1 AND (Instances._id = 0 OR Instances._id = " + uri.getPathSegments().get(1) + ")");
					break;
				}
				case MenuItems:
				case MenuItemsSubMenu:
				case MenuItemsSliding:
				{
					sqLiteQueryBuilder.setTables("MenuItems");
					
					// Every menu variant keeps active items of instance 0 or of the requested
					// instance. The branch that follows then picks one level of the menu tree.
					sqlBuilder.append("Active = 1 AND (InstanceID = 0 OR InstanceID = ").append(uri.getPathSegments().get(1)).append(")");
					// MenuItemsSubMenu takes the children of the item in segment 3. MenuItems
					// takes top-level items, whose parent is 0 or an empty string.
					// MenuItemsSliding excludes type-12 items that have a parent.
					if(uriIdentifier == UriType.MenuItemsSubMenu)
						sqlBuilder.append(" AND ParentMenuItemID = ").append(uri.getPathSegments().get(3));
					else if(uriIdentifier == UriType.MenuItems)
						sqlBuilder.append(" AND (ParentMenuItemID = 0 OR ParentMenuItemID = '')");
					else if(uriIdentifier == UriType.MenuItemsSliding)
						sqlBuilder.append(" AND NOT (Type == 12 AND (ParentMenuItemID <> 0 AND ParentMenuItemID <> ''))");
					
					sqLiteQueryBuilder.appendWhere(sqlBuilder.toString());
					break;
				}
				case Note:
				{
					// parseInt throws on a non-numeric type, while the parent id from segment 3 is
					// placed into the SQL as written.
					int intParentType = Integer.parseInt(uri.getPathSegments().get(1));
					String strParentId = uri.getPathSegments().get(3);
					sqLiteQueryBuilder.setTables("Notes");
					sqLiteQueryBuilder.appendWhere("ParentType = " + intParentType+ " AND ParentID = " + strParentId);
					break;
				}
				case PushMessageTopics:
				{
					sqLiteQueryBuilder.setTables("PushMessageTopics");
					// There is no WHERE here: all topics come back, filtered only by the caller's
					// selection.
					break;
				}
				case ScavengerList:
				{
					// The LEFT JOIN keeps items with no completion row, so completed and open
					// items come back together. The list and single-item forms run the same query
					// and rely on the caller's selection to narrow it.
					sqLiteQueryBuilder.setTables("ScavengerItems LEFT JOIN ScavCompletes ON ScavengerItems._id = ScavCompletes.ParentID");
					break;
				}
				case ScavengerItem:
				{
					sqLiteQueryBuilder.setTables("ScavengerItems LEFT JOIN ScavCompletes ON ScavengerItems._id = ScavCompletes.ParentID");
					break;
				}
				case Settings:
				{
					sqLiteQueryBuilder.setTables("Settings");
					break;
				}
				case Sponsor:
				{
					// Sponsor detail follows the Item pattern with the Sponsors table and Sponsor
					// type. Unlike the sponsor list, it does not join tags.
					DataType dt = DataType.Sponsor;		
					String table = "Sponsors";
			        sqlBuilder.append(table);
			        
			        sqlBuilder.append(" LEFT JOIN ImageAssociations ON ");
			        sqlBuilder.append(table); sqlBuilder.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = "); sqlBuilder.append(dt);
			        sqlBuilder.append(" AND ImageAssociations.IsDefault = 1");
			        sqlBuilder.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");	
			        

			        //Join userdata totals if userdata is on
			        Boolean isUserdataOn, isFavoritesOn, isRatingsOn, isVotesOn;
			        isFavoritesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.FavoritesEnabled);
			        isRatingsOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.RatingsEnabled);
			        isVotesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.VotesEnabled);
			        isUserdataOn = (isFavoritesOn || isRatingsOn || isVotesOn);
			        if(isUserdataOn)
			        {
			        	sqlBuilder.append(" LEFT JOIN UserData ON "); 
			        	sqlBuilder.append(table); 
			        	sqlBuilder.append("._id = UserData.ParentId AND UserData.ParentType = "); 
			        	sqlBuilder.append(dt);
				        Boolean isFavoritesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalFavoritesEnabled);
				        Boolean isRatingsTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.AvgRatingEnabled);
				        Boolean isVotesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalVotesEnabled);
				        Boolean isUserdataTotalOn = (isFavoritesTotalOn || isRatingsTotalOn || isVotesTotalOn);
	
				        if(isUserdataTotalOn)
				        {
				        	sqlBuilder.append(" LEFT JOIN UserDataTotals ON ");
				        	sqlBuilder.append(table); 
				        	sqlBuilder.append("._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = "); 
				        	sqlBuilder.append(dt);
				        }
			        }
			        
			        //Join Notes if Notes Feature is On
			        if(AppSettings.isFeatureEnabled(dt, 0, ItemFeature.UseNotes))
			        {
			        	sqlBuilder.append(" LEFT JOIN Notes ON ");
			        	sqlBuilder.append(table); 
			        	sqlBuilder.append("._id = Notes.ParentID AND Notes.ParentType = "); 
			        	sqlBuilder.append(dt);
			        }
			        
			        //Join map associations for this data type
			        sqlBuilder.append(" LEFT JOIN MapAnnotations ON ");
			        sqlBuilder.append(table); 
			        sqlBuilder.append("._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = "); 
			        sqlBuilder.append(dt);
			        sqlBuilder.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");
			        
			        sqLiteQueryBuilder.setTables(sqlBuilder.toString());
			        // Segment 1 is the sponsor id.
			        sqLiteQueryBuilder.appendWhere("Sponsors._id = " + uri.getPathSegments().get(1));
												
					break;
				}
				case Stories:
				{
					// Returns all cached stories with their feed and feed-type columns; narrowing
					// is left to the caller's selection.
					sqLiteQueryBuilder.setTables("StoryCache JOIN Feeds ON StoryCache.FeedID = Feeds._id JOIN FeedTypes ON Feeds.FeedTypeID = FeedTypes._id");
    		        break;
				}
				case Story:
				{
					sqLiteQueryBuilder.setTables("StoryCache JOIN Feeds ON StoryCache.FeedID = Feeds._id JOIN FeedTypes ON Feeds.FeedTypeID = FeedTypes._id");
					// Segment 1 is the story's _id.
					sqLiteQueryBuilder.appendWhere("StoryCache._id="+ uri.getPathSegments().get(1));
    		        break;
				}
				case SubItem:
				{	
					// Sub-item detail repeats the Item pattern with the SubItems table and SubItem
					// type, and the settings are read at index 0.
					DataType dt = DataType.SubItem;
					String table = "SubItems";
					sqlBuilder.append(table);

					sqlBuilder.append(" LEFT JOIN ImageAssociations ON ");
					sqlBuilder.append(table); 
					sqlBuilder.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = "); 
					sqlBuilder.append(dt);
					sqlBuilder.append(" AND ImageAssociations.IsDefault = 1");
					sqlBuilder.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");	

					//Join userdata totals if userdata is on
					Boolean isUserdataOn, isFavoritesOn, isRatingsOn, isVotesOn;
					isFavoritesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.FavoritesEnabled);
					isRatingsOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.RatingsEnabled);
					isVotesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.VotesEnabled);
					isUserdataOn = (isFavoritesOn || isRatingsOn || isVotesOn);
					if(isUserdataOn)
					{
						sqlBuilder.append(" LEFT JOIN UserData ON "); sqlBuilder.append(table); sqlBuilder.append("._id = UserData.ParentId AND UserData.ParentType = "); sqlBuilder.append(dt);
						Boolean isFavoritesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalFavoritesEnabled);
						Boolean isRatingsTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.AvgRatingEnabled);
						Boolean isVotesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalVotesEnabled);
						Boolean isUserdataTotalOn = (isFavoritesTotalOn || isRatingsTotalOn || isVotesTotalOn);

						if(isUserdataTotalOn)
						{
							sqlBuilder.append(" LEFT JOIN UserDataTotals ON "); sqlBuilder.append(table); sqlBuilder.append("._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = "); sqlBuilder.append(dt);
						}
					}

					//Join Notes if Notes Feature is On
					if(AppSettings.isFeatureEnabled(dt, 0, ItemFeature.UseNotes))
					{
						sqlBuilder.append(" LEFT JOIN Notes ON "); sqlBuilder.append(table); sqlBuilder.append("._id = Notes.ParentID AND Notes.ParentType = "); sqlBuilder.append(dt);
					}

					//Join map associations for this data type
					sqlBuilder.append(" LEFT JOIN MapAnnotations ON "); sqlBuilder.append(table); sqlBuilder.append("._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = "); sqlBuilder.append(dt);
					sqlBuilder.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");

					sqLiteQueryBuilder.setTables(sqlBuilder.toString());
					// Segment 1 is the sub-item id.
					sqLiteQueryBuilder.appendWhere("SubItems._id = " + uri.getPathSegments().get(1));
					break;
				}
				case Ticker:
				{
					sqLiteQueryBuilder.setTables("StoryCache");
					// The ticker shows stories of one hard-coded FeedID and reads no path segment.
					sqLiteQueryBuilder.appendWhere("StoryCache.FeedID = "+ 25261);
					break;
				}
				case TiledMap:
				{
					sqLiteQueryBuilder.setTables("Maps");
					// sqlEscapeString wraps the file name in single quotes and doubles any inner
					// quote, so it is compared as a string literal.
					sqLiteQueryBuilder.appendWhere("FileName = " + DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(1)));
				    break;
				}
				case TiledMapAnnotations:
				{
					sqLiteQueryBuilder.setTables("MapAnnotations");
					// Segment 1 is the layer id.
					sqLiteQueryBuilder.appendWhere("LayerID = "+ uri.getPathSegments().get(1));
				    break;
				}
				case TiledMapFlags:
				{
					sqLiteQueryBuilder.setTables("MapPins");
					// Segment 1 is the map id; flags and layers both key on it.
					sqLiteQueryBuilder.appendWhere("MapID = "+ uri.getPathSegments().get(1));
					break;
				}
				case TiledMapLayers:
				{
					sqLiteQueryBuilder.setTables("MapLayers");
					sqLiteQueryBuilder.appendWhere("MapID = "+ uri.getPathSegments().get(1));
				    break;
				}
				case TiledMapSearch:
				{
					// These are inner joins, so annotations whose layer or map row is missing
					// never match a search.
					sqlBuilder.append("MapAnnotations");
					sqlBuilder.append(" JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id");
					sqlBuilder.append(" JOIN Maps ON MapLayers.MapID = Maps._id");
					
					//Escape the search text and strip the surrounding quotes for use inside LIKE
					String escaped = DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(3).trim());
					// Dropping the first and last characters keeps the doubled inner quotes and
					// removes the wrapper. Example: "cafe's " trims to "cafe's", escapes to
					// "'cafe''s'" and becomes LIKE '%cafe''s%'. Empty search text escapes to "''",
					// which leaves an empty key, so LIKE '%%' matches every non-null name.
					String searchKey = (String) escaped.subSequence(1, escaped.length() - 1);
					// Segment 1 is the map id, and annotations reach it through their layer.
					String strWhere = "Maps._id = "+ uri.getPathSegments().get(1) + " AND MapAnnotations.Name LIKE '%"+searchKey+"%'";
					
					sqLiteQueryBuilder.setTables(sqlBuilder.toString());
					sqLiteQueryBuilder.appendWhere(strWhere);
				    break;
				}
				case TimeIntervals:
				{
					sqLiteQueryBuilder.setTables("TimeIntervals");
					sqLiteQueryBuilder.appendWhere("TimeIntervals.InstanceId = " + uri.getPathSegments().get(1));
				    break;
				}
				case Timespan:
				case TimespanForParent:
				{
					// Segment 1 is the instance, segment 4 the event category index and segment 6
					// the time interval's _id. ForParent adds the grandparent type and id at
					// segments 7 and 9, the same positions the list types use.
					String instanceId = uri.getPathSegments().get(1);
					int catId = Integer.valueOf(uri.getPathSegments().get(4));
					String strDatatypeId = uri.getPathSegments().get(6);
					
					DataType parentParent = DataType.None;
					int grandParentId = 0;
					if(uriIdentifier == UriType.TimespanForParent)
					{
						parentParent = DataType.fromValue(Integer.valueOf(uri.getPathSegments().get(7)));
						grandParentId = Integer.valueOf(uri.getPathSegments().get(9));
					}
					
					// An event falls in an interval when it starts at or after the interval start
					// and before its end. Example: the interval [100, 200) takes events starting
					// at 100 or 199, but not one starting at 200.
					sqlBuilder.append("TimeIntervals LEFT JOIN Events ON Events.StartDate >= TimeIntervals.StartDate AND Events.StartDate < TimeIntervals.EndDate");
					// When the item-info option is on for the category index, each event row
					// repeats once per participating item.
					Boolean bUseItemInfo = AppSettings.isOptionEnabled(DataType.Event, catId , DataOption.UseItemInfo);
					if(bUseItemInfo)
					{
						sqlBuilder.append(" JOIN Participants ON Events._id = Participants.EventID JOIN Items ON Participants.ItemID = Items._id");
					}
					sqlBuilder.append(DisplayUtil.getInstanceJoin(DataType.Event));
					
					//Join userdata
					sqlBuilder.append(" LEFT JOIN UserData ON Events._id = UserData.ParentId AND UserData.ParentType = "); sqlBuilder.append(DataType.Event.getValue());
					// Unlike the list case, the UserData join here is unconditional and keyed on
					// the numeric Event value.
					if(uriIdentifier == UriType.TimespanForParent)
						sqlBuilder.append(DisplayUtil.getParentJoin(DataType.Event, parentParent));
					
					sqLiteQueryBuilder.setTables(sqlBuilder.toString());
					
					StringBuilder whereBuilder = new StringBuilder();
					
					// Example: instance "2", category 3 and interval "9" give "(Instances._id IS
					// NULL OR (Instances.Active=1 AND Instances._id = 2)) AND Events.DataTypeIndex
					// = 3 AND TimeIntervals._id = 9". A category of 0 or below drops the middle
					// term.
					whereBuilder.append("(Instances._id IS NULL OR (Instances.Active=1 AND Instances._id = ").append(instanceId).append("))");
					if(catId > 0)
						whereBuilder.append(" AND Events.DataTypeIndex = ").append(catId);
					whereBuilder.append(" AND TimeIntervals._id = ").append(strDatatypeId);

					if(uriIdentifier == UriType.TimespanForParent)
						whereBuilder.append(" AND ").append(DisplayUtil.getParentWhere(DataType.Event, parentParent, grandParentId));
					
					
					sqLiteQueryBuilder.appendWhere(whereBuilder.toString());
				    break;
				}
								
				case UserData:
				{
					sqLiteQueryBuilder.setTables("UserData");
					// UserData paths carry the parent id at segment 2 and the parent type at
					// segment 4, the same layout delete and update read.
					sqLiteQueryBuilder.appendWhere("ParentID = " + uri.getPathSegments().get(2) 
							+ " AND ParentType = " + uri.getPathSegments().get(4));
					break;
				}
				case Vendor:
				{
					// Vendor detail repeats the Item pattern with the Vendors table and Vendor
					// type; segment 1 is the vendor id.
					DataType dt = DataType.Vendor;
					String table = "Vendors";
					sqlBuilder.append(table);
					
					sqlBuilder.append(" LEFT JOIN ImageAssociations ON ");
					sqlBuilder.append(table); 
					sqlBuilder.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = "); 
					sqlBuilder.append(dt);
					sqlBuilder.append(" AND ImageAssociations.IsDefault = 1");
					sqlBuilder.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");	

					//Join userdata totals if userdata is on
					Boolean isUserdataOn, isFavoritesOn, isRatingsOn, isVotesOn;
					isFavoritesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.FavoritesEnabled);
					isRatingsOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.RatingsEnabled);
					isVotesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.VotesEnabled);
					isUserdataOn = (isFavoritesOn || isRatingsOn || isVotesOn);
					if(isUserdataOn)
					{
						sqlBuilder.append(" LEFT JOIN UserData ON ");
						sqlBuilder.append(table); 
						sqlBuilder.append("._id = UserData.ParentId AND UserData.ParentType = "); 
						sqlBuilder.append(dt);
						Boolean isFavoritesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalFavoritesEnabled);
						Boolean isRatingsTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.AvgRatingEnabled);
						Boolean isVotesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalVotesEnabled);
						Boolean isUserdataTotalOn = (isFavoritesTotalOn || isRatingsTotalOn || isVotesTotalOn);

						if(isUserdataTotalOn)
						{
							sqlBuilder.append(" LEFT JOIN UserDataTotals ON ");
							sqlBuilder.append(table); 
							sqlBuilder.append("._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = "); 
							sqlBuilder.append(dt);
						}
					}

					//Join Notes if Notes Feature is On
					if(AppSettings.isFeatureEnabled(dt, 0, ItemFeature.UseNotes))
					{
						sqlBuilder.append(" LEFT JOIN Notes ON ");
						sqlBuilder.append(table); 
						sqlBuilder.append("._id = Notes.ParentID AND Notes.ParentType = "); 
						sqlBuilder.append(dt);
					}

					//Join map associations for this data type
					sqlBuilder.append(" LEFT JOIN MapAnnotations ON ");
					sqlBuilder.append(table); 
					sqlBuilder.append("._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = "); 
					sqlBuilder.append(dt);
					sqlBuilder.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");

					sqLiteQueryBuilder.setTables(sqlBuilder.toString());
					sqLiteQueryBuilder.appendWhere("Vendors._id = " + uri.getPathSegments().get(1));
					break;
				}
				case VendorItem:
				{
					// Vendor item detail repeats the same pattern with the VendorItems table and
					// VendorItem type; segment 1 is the row id.
					DataType dt = DataType.VendorItem;
					String table = "VendorItems";
					sqlBuilder.append(table);

					sqlBuilder.append(" LEFT JOIN ImageAssociations ON ");
					sqlBuilder.append(table); 
					sqlBuilder.append("._id = ImageAssociations.ParentId AND ImageAssociations.ParentType = "); 
					sqlBuilder.append(dt);
					sqlBuilder.append(" AND ImageAssociations.IsDefault = 1");
					sqlBuilder.append(" LEFT JOIN Images ON ImageAssociations.ImageId = Images._id");	

					//Join userdata totals if userdata is on
					Boolean isUserdataOn, isFavoritesOn, isRatingsOn, isVotesOn;
					isFavoritesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.FavoritesEnabled);
					isRatingsOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.RatingsEnabled);
					isVotesOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.VotesEnabled);
					isUserdataOn = (isFavoritesOn || isRatingsOn || isVotesOn);
					if(isUserdataOn)
					{
						sqlBuilder.append(" LEFT JOIN UserData ON ");
						sqlBuilder.append(table); 
						sqlBuilder.append("._id = UserData.ParentId AND UserData.ParentType = "); 
						sqlBuilder.append(dt);
						Boolean isFavoritesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalFavoritesEnabled);
						Boolean isRatingsTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.AvgRatingEnabled);
						Boolean isVotesTotalOn = AppSettings.isSettingEnabled(dt, 0, SettingFlag.TotalVotesEnabled);
						Boolean isUserdataTotalOn = (isFavoritesTotalOn || isRatingsTotalOn || isVotesTotalOn);

						if(isUserdataTotalOn)
						{
							sqlBuilder.append(" LEFT JOIN UserDataTotals ON ");
							sqlBuilder.append(table); 
							sqlBuilder.append("._id = UserDataTotals.ParentId AND UserDataTotals.ParentType = "); 
							sqlBuilder.append(dt);
						}
					}

					//Join Notes if Notes Feature is On
					if(AppSettings.isFeatureEnabled(dt, 0, ItemFeature.UseNotes))
					{
						sqlBuilder.append(" LEFT JOIN Notes ON ");
						sqlBuilder.append(table); 
						sqlBuilder.append("._id = Notes.ParentID AND Notes.ParentType = "); 
						sqlBuilder.append(dt);
					}

					//Join map associations for this data type
					sqlBuilder.append(" LEFT JOIN MapAnnotations ON ");
					sqlBuilder.append(table); 
					sqlBuilder.append("._id = MapAnnotations.ParentId AND MapAnnotations.ParentType = "); 
					sqlBuilder.append(dt);
					sqlBuilder.append(" LEFT JOIN MapLayers ON MapAnnotations.LayerID = MapLayers._id LEFT JOIN Maps ON MapLayers.MapID = Maps._id");

					sqLiteQueryBuilder.setTables(sqlBuilder.toString());
					sqLiteQueryBuilder.appendWhere("VendorItems._id = " + uri.getPathSegments().get(1));
				    break;
				}
				case Weather:
				{
					sqLiteQueryBuilder.setTables("WeatherItems");
					// Segment 1 is the instance id.
					sqLiteQueryBuilder.appendWhere("WeatherItems.InstanceID = "+ uri.getPathSegments().get(1));
					break;
				}
				default:
				{
					// URI types with no query case, such as Asset and UserDataTotals, throw here
					// as well.
					throw new IllegalArgumentException("Unknown URI " + uri);
				}
			}
			
			// A statement error raised here reaches the caller, unlike the Sql branch above, which
			// catches it.
			cursor = sqLiteQueryBuilder.query(sqlDb, projection, selection,selectionArgs, null, null, sortOrder);
		}
	    // make sure that potential listeners are getting notified
	    if(cursor != null)
	    	cursor.setNotificationUri(getContext().getContentResolver(), uri);

	    // The cursor observes uri and its descendants, so the notifyChange calls in insert, delete
	    // and update refresh it when they name the same URI or a child of it. A failed Sql
	    // statement returns null here.
	    return cursor;
	}

	/**
	 * Returns a cursor.dir or cursor.item MIME type per URI type. Unlike the data methods it is
	 * not synchronized and does not touch the database.
	 */
	@Override
	public String getType(Uri uri) 
	{
		UriType uriIdentifier = UriType.fromOrdinal(uriMatcher.match(uri));
		switch(uriIdentifier)
		{
		 case Ads:
		 {
			 return "vnd.android.cursor.dir/vnd.exampleco.ad";
		 }
		 case DataTypeList:
		 case DataTypeListForParent:
		 {
			 // The list MIME type follows the data type in segment 3; any data type without its
			 // own case falls back to the ad collection type.
			 DataType dt = DataType.fromValue(Integer.valueOf(uri.getPathSegments().get(3)));
			 switch(dt)
			 {
			 	case Event:
			 		return "vnd.android.cursor.dir/vnd.exampleco.event";
			 	case Item:
			 		return "vnd.android.cursor.dir/vnd.exampleco.item";
			 	case List:
			 		return "vnd.android.cursor.dir/vnd.exampleco.list";
			 	case Sponsor:
			 		return "vnd.android.cursor.dir/vnd.exampleco.sponsor";
			 	case SubItem:
			 		return "vnd.android.cursor.dir/vnd.exampleco.subitem";
			 	case Vendor:
			 		return "vnd.android.cursor.dir/vnd.exampleco.vendor";
			 	case VendorItem:
			 		return "vnd.android.cursor.dir/vnd.exampleco.vendoritem";
			 }
			 
			 return "vnd.android.cursor.dir/vnd.exampleco.ad";
		 }
		 case Event:
		 {
			 return "vnd.android.cursor.item/vnd.exampleco.event";
		 }
		 case Feeds:
		 {
			 return "vnd.android.cursor.dir/vnd.exampleco.feed";
		 }
		 case Instances:
		 {
			 return "vnd.android.cursor.dir/vnd.exampleco.instance";
		 }
		 case Item:
		 {
			 return "vnd.android.cursor.item/vnd.exampleco.item";
		 }
		 case Locations:
		 {
			 return "vnd.android.cursor.dir/vnd.exampleco.location";
		 }
		 case MenuItems:
		 case MenuItemsSubMenu:
		 case MenuItemsSliding:
		 {
			 return "vnd.android.cursor.dir/vnd.exampleco.menuitem";
		 }
		 case PushMessageTopics:
		 {
			 return "vnd.android.cursor.dir/vnd.exampleco.pushtopic";
		 }
		 case ScavengerList:
		 {
			 return "vnd.android.cursor.item/vnd.exampleco.scavenger";
		 }
		 case Sponsor:
		 {
			 return "vnd.android.cursor.item/vnd.exampleco.sponsor";
		 }
		 case Stories:
	     {
	   	    return "vnd.android.cursor.dir/vnd.exampleco.story";
	   	 }
	   	 case Story:
	   	 {
	       return "vnd.android.cursor.item/vnd.exampleco.story";
	     }
	   	 case SubItem:
	   	 {
	   		 return "vnd.android.cursor.item/vnd.exampleco.subitem";
	   	 }
	   	 case Vendor:
	   	 {
	   	 	 return "vnd.android.cursor.item/vnd.exampleco.vendor";
	   	 }
	   	 case VendorItem:
	     {
	 	   	 return "vnd.android.cursor.item/vnd.exampleco.vendoritem";
	 	 }
		}
		// URI types without a case here, including Note, Settings and the map types, throw.
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/**
	 * Accepts only the writable types listed below. Each one inserts the values into one table,
	 * and the new row is reported as uri with its id appended.
	 */
	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) 
	{
		// A null values argument fails here, before any database work is done.
		Logger.debug(logTag,"insert(uri="+uri+", values="+values.toString()+")");
		
		UriType uriIdentifier = UriType.fromOrdinal(uriMatcher.match(uri));
		
		String dbName = AppSettings.getDatabaseName(getContext());
		if(!dbHelper.getFileName().equalsIgnoreCase(String.format("%1$s.sqlite", dbName)))
		{
			dbHelper.close();
			dbHelper = new DatabaseHelper(getContext(), dbName);
		}
		SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
		long id = -1;
		
		switch(uriIdentifier)
		{
			case Note:
			{
				// The values are inserted as given and nothing is taken from the path, so callers
				// supply parent columns themselves.
				id = sqlDb.insert("Notes", null, values);
				break;
			}
			case Story:
			{
				id = sqlDb.insert("StoryCache",null,values);
				break;
			}
			// Both scavenger URIs record a completion in ScavCompletes.
			case ScavengerItem:
			{
				id = sqlDb.insert("ScavCompletes",null,values);
				break;
			}
			case ScavengerList:
			{
				id = sqlDb.insert("ScavCompletes",null,values);
				break;
			}
			case TiledMapFlags:
			{
				id = sqlDb.insert("MapPins",null,values);
				break;
			}
			case UserData:
			{
				id = sqlDb.insert("UserData",null,values);
				break;
			}
			case Weather:
			{
				id = sqlDb.insert("WeatherItems",null,values);
				break;
			}
		    case UserDataTotals:
			{
				id = sqlDb.insert("UserDataTotals",null,values);
				break;
			}
			default:
			{
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}
		
	    // SQLiteDatabase.insert returns -1 on failure, so any id that is not positive ends in
	    // SQLException. The change is announced on the appended URI, which also reaches cursors
	    // registered on uri because they observe descendants.
	    if (id > 0) 
	    {
	      Uri insertedUri = ContentUris.withAppendedId(uri, id);
	      getContext().getContentResolver().notifyChange(insertedUri, null);
	      return insertedUri;
	    }

	    throw new SQLException("Failed to insert row into " + uri);
	}

	/**
	 * Deletes from the table for the URI type. The caller's selection is used directly, except for
	 * UserData, which also adds the parent from the path. Whenever the type is accepted, a change
	 * is announced on uri, even when no row was deleted.
	 */
	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		Logger.debug(logTag,"delete(uri="+uri+")");
		
		UriType uriIdentifier = UriType.fromOrdinal(uriMatcher.match(uri));
		
		String dbName = AppSettings.getDatabaseName(getContext());
		if(!dbHelper.getFileName().equalsIgnoreCase(String.format("%1$s.sqlite", dbName)))
		{
			dbHelper.close();
			dbHelper = new DatabaseHelper(getContext(), dbName);
		}
		SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
		
		int rowsDeleted = 0;
		
		// In every case except UserData, a null selection deletes every row of the table, as
		// SQLiteDatabase.delete does.
		switch(uriIdentifier)
		{
		case Note:
		{
			rowsDeleted = sqlDb.delete("Notes", selection, selectionArgs);
			break;
		}
		case Story:
		{
			rowsDeleted = sqlDb.delete("StoryCache",selection, selectionArgs);
			break;
		}
		case ScavengerList:
		{
			rowsDeleted = sqlDb.delete("ScavCompletes",selection, selectionArgs);
			break;
		}
		case TiledMapFlags:
		{
			rowsDeleted = sqlDb.delete("MapPins",selection, selectionArgs);
			break;
		}
		case UserData:
		{
			// Example: selection "Rating > 0" with "5" and "3" in segments 2 and 4 gives "(Rating
			// > 0) AND (ParentID = 5 AND ParentType = 3)". An empty selection leaves only the
			// parent clause.
			StringBuilder builder = new StringBuilder();

			if (!TextUtils.isEmpty(selection))
			{
				builder.append( "(" );
				builder.append( selection );
				builder.append( ") AND " );
			}

			builder.append("(").append("ParentID = " + uri.getPathSegments().get(2) + " AND ParentType = " + uri.getPathSegments().get(4)).append(")");
			rowsDeleted = sqlDb.delete( "UserData", builder.toString(), selectionArgs );
			break;
		}
		case Weather:
		{
			rowsDeleted = sqlDb.delete("WeatherItems",selection, selectionArgs);
			break;
		}
		case UserDataTotals:
		{
			rowsDeleted = sqlDb.delete("UserDataTotals",selection, selectionArgs);
			break;
		}
		default:
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		}
		
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	/**
	 * rowsUpdated starts at 1 because the Sql case runs a statement that returns no row count: it
	 * reports 1 on success and 0 on failure. Every other case overwrites it with the real count.
	 */
	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
	{
		Logger.debug(logTag,"update(uri="+uri+", values="+values.toString()+")");

		int rowsUpdated = 1;
		boolean isNotificationNeeded = true;
		
		UriType uriIdentifier = UriType.fromOrdinal(uriMatcher.match(uri));
		String dbName = AppSettings.getDatabaseName(getContext());
		if(!dbHelper.getFileName().equalsIgnoreCase(String.format("%1$s.sqlite", dbName)))
		{
			dbHelper.close();
			dbHelper = new DatabaseHelper(getContext(), dbName);
		}
		SQLiteDatabase sqlDb = dbHelper.getWritableDatabase();
		
		StringBuilder whereBuilder = new StringBuilder();
		
		switch(uriIdentifier)
		{
			case Note:
			{
				// The Note, map flag and totals updates apply the caller's selection directly, so
				// a null selection updates every row of the table.
				rowsUpdated = sqlDb.update("Notes", values, selection, selectionArgs);
				break;
			}
			case TiledMapFlags:
			{
				rowsUpdated = sqlDb.update("MapPins",values, selection, selectionArgs);
				break;
			}
			case TiledMapLayers:
			{
				// Segment 1 is the layer _id. The caller's selection can only narrow the update
				// further, never widen it past that row.
				whereBuilder.append("_id = ").append(uri.getPathSegments().get(1));
				if(!StringUtils.isNullOrEmpty(selection))
					whereBuilder.append(" AND (").append(selection).append(")");
				rowsUpdated = sqlDb.update("MapLayers", values, whereBuilder.toString(), selectionArgs);
				break;
			}
			case UserData:
			{
				StringBuilder builder = new StringBuilder();

				if (!TextUtils.isEmpty(selection))
				{
					builder.append( "(" );
					builder.append( selection );
					builder.append( ") AND " );
				}

				// Uses the same parent-scoped clause as delete: parent id from segment 2, parent
				// type from segment 4, with any selection ANDed in front.
				builder.append("(").append("ParentID = " + uri.getPathSegments().get(2) + " AND ParentType = " + uri.getPathSegments().get(4)).append(")");
				rowsUpdated = sqlDb.update( "UserData", values, builder.toString(), selectionArgs );
				break;
			}
			case UserDataTotals:
			{
				rowsUpdated = sqlDb.update( "UserDataTotals", values, selection, selectionArgs );
				break;
			}
			case Asset:
			{
				// The asset row comes from segment 1, and any selection is ANDed after it.
				whereBuilder.append("_id = ").append(uri.getPathSegments().get(1));
				if(!StringUtils.isNullOrEmpty(selection))
					whereBuilder.append(" AND (").append(selection).append(")");
				rowsUpdated = sqlDb.update("Assets", values, whereBuilder.toString(), selectionArgs);
				break;
			}
			case Sql:
			{
				// Raw statements send no change notification, so observers are not refreshed by
				// them.
				isNotificationNeeded = false;
				try
				{
					// The statement text is read from the "sql" key of values; the selection and
					// its arguments are ignored.
					sqlDb.execSQL(values.getAsString("sql"));
				}
				catch(Exception ex)
				{
					Log.w("Database", ex);
					rowsUpdated = 0;
				}
				break;
			}
			default:
			{
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
		}
		
		if(isNotificationNeeded)
			getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}
	
	/**
	 * Runs every operation inside one transaction on the current database. Each operation's apply
	 * calls back into this provider's insert, update or delete, which are synchronized on the same
	 * object. Java monitors are reentrant, so those nested calls proceed while this method holds
	 * the lock. With the database name unchanged, they keep the same helper, so their writes join
	 * this transaction.
	 */
	@Override
	public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException
	{
		String dbName = AppSettings.getDatabaseName(getContext());
		if(!dbHelper.getFileName().equalsIgnoreCase(String.format("%1$s.sqlite", dbName)))
		{
			dbHelper.close();
			dbHelper = new DatabaseHelper(getContext(), dbName);
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();

		try 
		{
			final int numOperations = operations.size();
			final ContentProviderResult[] results = new ContentProviderResult[numOperations];
			for (int i = 0; i < numOperations; i++) 
			{
				// The shared results array lets a later operation refer back to an earlier result
				// by its index.
				results[i] = operations.get(i).apply(this, results, i);
			}
			// Reached only if no operation threw. Otherwise endTransaction rolls back every
			// operation, and the exception passes to the caller.
			db.setTransactionSuccessful();
			return results;
		} 
		finally 
		{
			db.endTransaction();
		}
	}
}
