/*
 * Starts the app's list or detail screen for a data type and its per-type index. It packs into the
 * intent a sort string and base column projection taken from resources, extra columns chosen by
 * the flags AppSettings reports for that type and index, and optional filters from the uri.
 * dispatchList and dispatchDetail each read their required keys first and log and return false
 * when one is missing. Optional keys fall back to defaults that later checks skip. Both build the
 * activity class name from the app package in the same pattern ActionDispatcher uses.
 */
package com.obvavia.cornhole.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.obvavia.cornhole.R;
import com.obvavia.cornhole.types.ActionType;
import com.obvavia.cornhole.types.DataOption;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.types.ItemFeature;
import com.obvavia.cornhole.types.SettingFlag;
import com.obvavia.cornhole.util.AppSettings;
import com.obvavia.cornhole.util.ArrayUtils;
import com.obvavia.cornhole.util.StringUtils;

import org.json.JSONException;

/**
 * Used to handle list-based dispatches. Data type and data list numbers are
 * used to dispatch a data list screen. If the data list number is valid, the
 * number is used to retrieve the list type (data type) and any settings. The
 * appropriate data list activity is then started with the proper list
 * projection and sort.
 */
public class DataDispatcher {
    /**
     * List goes to the static dispatchList and Detail to dispatchDetail. Any other action does
     * nothing, and the boolean results are dropped.
     */
    public DataDispatcher(Context context, AppSettings appSettings, String pageTitle, ActionType action, UriParams params, boolean isChildApp, int parentMenuIndex) {
        if (action == ActionType.List) {
            DataDispatcher.dispatchList(context, appSettings, pageTitle, params, isChildApp, parentMenuIndex);
        } else if (action == ActionType.Detail) {
            this.dispatchDetail(context, appSettings, pageTitle, params, isChildApp);
        }
    }

    /**
     * Only datatype and datatypeindex are required; every optional key that is missing gets a
     * default that the later checks treat as no filter.
     */
    private static boolean dispatchList(Context context, AppSettings appSettings, String pageTitle, UriParams params, boolean isChildApp, int parentMenuIndex) {
        DataType dataType;
        int dataTypeIndex;
        int[] tagIDs;
        int[] locationIDs;
        int sortType;
        String filterFavorites;
        String custom;
        try {
            // With no parsed json, getInt returns -1 instead of throwing, so the catch is not
            // reached and DataType.fromValue receives -1.
            dataType = DataType.fromValue(params.getInt("datatype"));
        } catch (JSONException e) {
            Log.e("Dispatch", "Missing necessary information in URI: datatype");
            return false;
        }

        try {
            // datatypeindex selects which list of that type is meant; with no parsed json it also
            // becomes -1 without an error.
            dataTypeIndex = params.getInt("datatypeindex");
        } catch (JSONException e) {
            Log.e("Dispatch", "Missing necessary information in URI: datatypeindex");
            return false;
        }

        // The empty default can never match showMySchedule below.
        custom = "";
        try {
            custom = params.getString("custom");
        } catch (JSONException e) {
            // Make custom optional
        }

        // tag filters
        try {
            tagIDs = params.getIntArray("filter.tags");
        } catch (JSONException e) { // making this optional
            // An empty array makes the length check below skip the tags extra; locations work the
            // same way.
            tagIDs = new int[] {};
        }

        // location filters
        try {
            locationIDs = params.getIntArray("filter.locations");
        } catch (JSONException e) { // making this optional
            locationIDs = new int[] {};
        }

        // sort type filter
        try {
            sortType = params.getInt("filter.sorttype");
        } catch (JSONException e) { // making this optional
            // -1 means no sort. Only values above 0 are forwarded, so an explicit 0 is dropped as
            // well.
            sortType = -1;
        }

        // isFavorite flag
        filterFavorites = "";
        try {
            filterFavorites = params.getString("filter.isfavorite");
        } catch (JSONException e) {
            // Make the favorite filter optional
        }

        Intent intent = new Intent();

        Resources resources;

        // Resources supply the per-type sort strings and base projections used in the switch
        // below.
        resources = context.getResources();
        String packageName = context.getPackageName();
        // packageString is "<package>.activities.%1$s"; formatted with DataListActivity, it names
        // the list screen in the app's activities package.
        String packageString = new StringBuilder(packageName).append(".activities.%1$s").toString();

        // Flags are looked up for the pair of data type and index, not for the type alone.
        Boolean favoritesEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.FavoritesEnabled);
        Boolean notesEnabled = AppSettings.isFeatureEnabled(dataType, dataTypeIndex, ItemFeature.UseNotes);
        Boolean itemInfoEnabled = AppSettings.isOptionEnabled(dataType, dataTypeIndex, DataOption.UseItemInfo);
        Boolean ratingsEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.RatingsEnabled);
        Boolean totalFavoritesEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.TotalFavoritesEnabled);
        Boolean totalVotesEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.TotalVotesEnabled);
        Boolean averageRatingsEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.AvgRatingEnabled);
        Boolean votingEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.VotesEnabled);

        // check for custom trivia app
        if (dataTypeIndex == 4) {
            intent.setClassName(packageName, "com.obvavia.cornhole._custom.TriviaIntroActivity");
            intent.putExtra("com.seedlabs.pagetitle", pageTitle);
            intent.putExtra("com.seedlabs.activity_layout", R.layout.trivia_intro);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setClassName(packageName, String.format(packageString, "DataListActivity"));
            intent.putExtra("com.seedlabs.pagetitle", pageTitle);
            intent.putExtra("com.seedlabs.current_menu_id", parentMenuIndex);
            intent.putExtra("com.seedlabs.activity_layout", R.layout.data_list);
            intent.putExtra("com.seedlabs.list_type", dataType.getValue());
            intent.putExtra("com.seedlabs.generic_list_number", dataTypeIndex);
            intent.putExtra("com.seedlabs.is_child_app", isChildApp);
            // NEW_TASK lets this start from a Context that need not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // add optional list filters
        if (!StringUtils.isNullOrEmpty(filterFavorites) && filterFavorites.equals("1")) {
            intent.putExtra("com.seedlabs.filter.favoritesonly", true);
        }

        if (tagIDs.length > 0) {
            // Tags and locations are sent as int arrays only when non-empty, so the receiver gets
            // no extra rather than an empty array.
            intent.putExtra("com.seedlabs.filter.tags", tagIDs);
        }

        if (sortType > 0) {
            intent.putExtra("com.seedlabs.filter.sorttype", sortType);
        }

        if (locationIDs.length > 0) {
            intent.putExtra("com.seedlabs.filter.locations", locationIDs);
        }

        // add extra custom types
        if (!StringUtils.isNullOrEmpty(custom) && custom.equalsIgnoreCase("showMySchedule")) {
            intent.putExtra("com.seedlabs.show_myschedule", true);
        }

        // itemDataProjection gathers the extra list columns in a fixed order: favorite, vote,
        // rating, then totals. With favorites and ratings on and the rest off it is
        // ["IFNULL(UserData.Favorite > 0, 0) AS Favorite", "IFNULL(UserData.Rating, 0) AS
        // Rating"], appended after the type's base projection.
        String[] itemDataProjection = null;
        String[] detailProjection = null;

        if (favoritesEnabled) {
            String[] favoritesProjection = new String[]{"IFNULL(UserData.Favorite > 0, 0) AS Favorite"};
            // Favorite comes first, so it is assigned directly rather than concatenated.
            itemDataProjection = favoritesProjection;
            detailProjection = favoritesProjection;
        }

        if (notesEnabled) {
            String[] notesProjection = new String[]{"Notes.Note AS Notes"};
            detailProjection = ArrayUtils.concat(detailProjection, notesProjection);
        }

        String[] mapsProjection = new String[]{"MapAnnotations.Name AS MapLocation", "Maps.FileName AS MapName"};
        detailProjection = ArrayUtils.concat(detailProjection, mapsProjection);

        if (votingEnabled) {
            String[] votingProjection = new String[]{"IFNULL(UserData.Vote > 0, 0) AS Vote"};
            itemDataProjection = ArrayUtils.concat(itemDataProjection, votingProjection);
            detailProjection = ArrayUtils.concat(detailProjection, votingProjection);
        }

        if (ratingsEnabled) {
            String[] ratingProjection = new String[]{"IFNULL(UserData.Rating, 0) AS Rating"};
            itemDataProjection = ArrayUtils.concat(itemDataProjection, ratingProjection);
            detailProjection = ArrayUtils.concat(detailProjection, ratingProjection);
        }

        // Any one of the three totals flags brings in all five UserDataTotals columns, not just
        // the matching one.
        if (totalFavoritesEnabled || averageRatingsEnabled || totalVotesEnabled) {
            String[] totalsProjection = new String[]{"UserDataTotals.ParentID AS ParentID", "UserDataTotals.ParentType AS ParentType", "UserDataTotals.TotalFavorites AS TotalFavorites", "UserDataTotals.TotalVotes AS TotalVotes", "UserDataTotals.AverageRating AS AverageRating"};
            itemDataProjection = ArrayUtils.concat(itemDataProjection, totalsProjection);
            detailProjection = ArrayUtils.concat(detailProjection, totalsProjection);
        }

        // Each supported type pairs its own sort string with its base projection plus
        // itemDataProjection; for events, UseItemInfo swaps in the item-info projection. Other
        // types fall to default with neither extra, yet the activity below is still started.
        switch (dataType) {
            case Event:
                intent.putExtra("com.seedlabs.sort", resources.getString(R.string.events_sort));
                if (itemInfoEnabled) {
                    intent.putExtra("com.seedlabs.projection", ArrayUtils.concat(resources.getStringArray(R.array.events_w_item_info_projection), itemDataProjection));
                } else {
                    intent.putExtra("com.seedlabs.projection", ArrayUtils.concat(resources.getStringArray(R.array.events_projection), itemDataProjection));
                }
                break;
            case Item:
                intent.putExtra("com.seedlabs.sort", resources.getString(R.string.items_sort));
                intent.putExtra("com.seedlabs.projection", ArrayUtils.concat(resources.getStringArray(R.array.items_projection), itemDataProjection));
                break;
            case SubItem:
                intent.putExtra("com.seedlabs.sort", resources.getString(R.string.subitems_sort));
                intent.putExtra("com.seedlabs.projection", ArrayUtils.concat(resources.getStringArray(R.array.subitems_projection), itemDataProjection));
                break;
            case Vendor:
                intent.putExtra("com.seedlabs.sort", resources.getString(R.string.vendors_sort));
                intent.putExtra("com.seedlabs.projection", ArrayUtils.concat(resources.getStringArray(R.array.vendors_projection), itemDataProjection));
                break;
            case VendorItem:
                intent.putExtra("com.seedlabs.sort", resources.getString(R.string.vendor_items_sort));
                intent.putExtra("com.seedlabs.projection", ArrayUtils.concat(resources.getStringArray(R.array.vendor_items_projection), itemDataProjection));
                break;
            case Sponsor:
                intent.putExtra("com.seedlabs.sort", resources.getString(R.string.sponsors_sort));
                intent.putExtra("com.seedlabs.projection", ArrayUtils.concat(resources.getStringArray(R.array.sponsors_projection), itemDataProjection));
                break;
            case List:
                intent.putExtra("com.seedlabs.sort", resources.getString(R.string.generic_list_sort));
                intent.putExtra("com.seedlabs.projection", ArrayUtils.concat(resources.getStringArray(R.array.generic_list_projection), itemDataProjection));
                break;
            default:
                break;
        }

        context.startActivity(intent);

        return true;
    }

    /**
     * datatype and id share one try, so a missing key of either returns false.
     */
    public boolean dispatchDetail(Context context, AppSettings appSettings, String pageTitle, UriParams params, boolean isChildApp) {
        DataType dataType;
        long id;
        int dataTypeIndex;

        try {
            dataType = DataType.fromValue(params.getInt("datatype"));
            // getLong returns a Long that is unboxed here; with no parsed json it is -1 rather
            // than an exception.
            id = params.getLong("id");
        } catch (JSONException e) {
            Log.e("Dispatch", "Missing necessary information in URI: datatype or id");
            return false;
        }

        try {
            // datatypeindex is read separately so that its absence gets its own log message.
            dataTypeIndex = params.getInt("datatypeindex");
        } catch (JSONException e) {
            Log.e("Dispatch", "Missing necessary information in URI: datatypeindex");
            return false;
        }

        Intent intent = new Intent();

        // Detail columns, unlike the list ones, include notes and map names, each only when its
        // feature is on, in the order favorite, notes, maps, vote, rating, totals. With notes and
        // maps on and the rest off the result is ["Notes.Note AS Notes", "MapAnnotations.Name AS
        // MapLocation", "Maps.FileName AS MapName"].
        String[] detailProjection = null;
        Resources resources;

        resources = context.getResources();
        String packageName = context.getPackageName();
        String packageString = new StringBuilder(packageName).append(".activities.%1$s").toString();

        Boolean favoritesEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.FavoritesEnabled);
        Boolean notesEnabled = AppSettings.isFeatureEnabled(dataType, dataTypeIndex, ItemFeature.UseNotes);
        Boolean itemInfoEnabled = AppSettings.isOptionEnabled(dataType, dataTypeIndex, DataOption.UseItemInfo);
        // Detail reads one more flag than the list path, ShowOnMap, which gates the map columns.
        Boolean mapsEnabled = AppSettings.isFeatureEnabled(dataType, dataTypeIndex, ItemFeature.ShowOnMap);
        Boolean ratingsEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.RatingsEnabled);
        Boolean votingEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.VotesEnabled);
        Boolean totalFavoritesEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.TotalFavoritesEnabled);
        Boolean totalVotesEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.TotalVotesEnabled);
        Boolean averageRatingsEnabled = AppSettings.isSettingEnabled(dataType, dataTypeIndex, SettingFlag.AvgRatingEnabled);

        if (favoritesEnabled) {
            String[] favoritesProjection = {"IFNULL(UserData.Favorite > 0, 0) AS Favorite"};
            detailProjection = ArrayUtils.concat(detailProjection, favoritesProjection);
        }

        if (notesEnabled) {
            String[] notesProjection = {"Notes.Note AS Notes"};
            detailProjection = ArrayUtils.concat(detailProjection, notesProjection);
        }

        if (mapsEnabled) {
            String[] mapsProjection = new String[]{"MapAnnotations.Name AS MapLocation", "Maps.FileName AS MapName"};
            detailProjection = ArrayUtils.concat(detailProjection, mapsProjection);
        }

        if (votingEnabled) {
            String[] votingProjection = new String[]{"IFNULL(UserData.Vote > 0, 0) AS Vote"};
            detailProjection = ArrayUtils.concat(detailProjection, votingProjection);
        }

        if (ratingsEnabled) {
            String[] ratingProjection = new String[]{"IFNULL(UserData.Rating, 0) AS Rating"};
            detailProjection = ArrayUtils.concat(detailProjection, ratingProjection);
        }

        if (totalFavoritesEnabled || averageRatingsEnabled || totalVotesEnabled) {
            String[] totalsProjection = new String[]{"UserDataTotals.ParentID AS ParentID", "UserDataTotals.ParentType AS ParentType", "UserDataTotals.TotalFavorites AS TotalFavorites", "UserDataTotals.TotalVotes AS TotalVotes", "UserDataTotals.AverageRating AS AverageRating"};
            detailProjection = ArrayUtils.concat(detailProjection, totalsProjection);
        }

        // Detail supports Event, Item, Vendor, Sponsor and List. SubItem, VendorItem and any other
        // type log and return false before an intent is started.
        switch (dataType) {
            case Event:
                if (itemInfoEnabled) {
                    intent.putExtra("com.seedlabs.data_list_projection", ArrayUtils.concat(resources.getStringArray(R.array.events_w_item_info_projection), detailProjection));
                } else {
                    intent.putExtra("com.seedlabs.data_list_projection", ArrayUtils.concat(resources.getStringArray(R.array.events_projection), detailProjection));
                }
                // The row is picked by a where clause built from the numeric id, e.g. id 42 gives
                // "Events._id = 42".
                intent.putExtra("com.seedlabs.where", "Events._id = " + id);
                break;
            case Item:
                intent.putExtra("com.seedlabs.data_list_projection", ArrayUtils.concat(resources.getStringArray(R.array.items_projection), detailProjection));
                intent.putExtra("com.seedlabs.where", "Items._id = " + id);
                break;
            case Vendor:
                intent.putExtra("com.seedlabs.data_list_projection", ArrayUtils.concat(resources.getStringArray(R.array.vendors_projection), detailProjection));
                intent.putExtra("com.seedlabs.where", "Vendors._id = " + id);
                break;
            case Sponsor:
                intent.putExtra("com.seedlabs.data_list_projection", ArrayUtils.concat(resources.getStringArray(R.array.sponsors_projection), detailProjection));
                intent.putExtra("com.seedlabs.where", "Sponsors._id = " + id);
                break;
            case List:
                intent.putExtra("com.seedlabs.data_list_projection", ArrayUtils.concat(resources.getStringArray(R.array.generic_list_projection), detailProjection));
                // Generic lists use the Lists table, matching the generic_list projection.
                intent.putExtra("com.seedlabs.where", "Lists._id = " + id);
                break;
            default:
                Log.e("Dispatch", "The list number for this URI is invalid.");
                return false;
        }

        // The target class and the common extras are set only after the switch, so the default
        // branch returns before any of them are filled.
        intent.setClassName(packageName, String.format(packageString, "DataDetailActivity"));
        intent.putExtra("com.seedlabs.id", id);
        intent.putExtra("com.seedlabs.pagetitle", pageTitle);
        // detail_type carries the numeric DataType value and generic_list_number the index,
        // matching the list_type and generic_list_number extras the list path sends.
        intent.putExtra("com.seedlabs.detail_type", dataType.getValue());
        intent.putExtra("com.seedlabs.generic_list_number", dataTypeIndex);
        intent.putExtra("com.seedlabs.detail_fragment_layout", R.layout.data_detail_fragment);
        intent.putExtra("com.seedlabs.pagingEnabled", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

        return true;
    }

}
