package com.obvavia.cornhole.types;

/**
 * User-data switches, set per data type and list in the settings ("EventFavoritesEnabled").
 */
public enum SettingFlag {
	FavoritesEnabled, RatingsEnabled, VotesEnabled, TotalFavoritesEnabled, AvgRatingEnabled, TotalVotesEnabled
}
