package com.obvavia.cornhole.types;

/**
 * One value per uri the content provider matches, and NoMatch for any other uri.
 */
public enum UriType {
	Ads, Assets, Asset, DataTypeList, DataTypeListForParent, DetailContentControls, EventInfo, Event, EventWithItemInfo,
	Featured, Feedinator, Feeds, FeedType, GenericListItem, Instances, Instance, Item, Links, Locations, MenuItems,
	MenuItemsSubMenu, MenuItemsSliding, Note, PushMessageTopics, ScavengerList, ScavengerItem, Settings, Sponsor, Sql,
	Stories, Story, SubItem, Ticker, TiledMap, TiledMapAnnotations, TiledMapFlags, TiledMapLayers, TiledMapLayer,
	TiledMapSearch, TimeIntervals, Timespan, TimespanForParent, UserData, UserDataTotals, Vendor, VendorItem, Weather,
	NoMatch;

	/**
	 * UriMatcher's -1 (no match), or any other ordinal out of range, gives NoMatch.
	 */
	public static UriType fromOrdinal(int ordinal) {
		UriType[] all = values();
		return ordinal >= 0 && ordinal < all.length ? all[ordinal] : NoMatch;
	}
}
