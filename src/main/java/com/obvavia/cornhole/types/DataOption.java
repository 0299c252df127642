package com.obvavia.cornhole.types;

/**
 * Data options, set per data type and list in the settings ("EventUseItemInfo").
 */
public enum DataOption {
	UseItemInfo, RemindersEnabled, CalendarItemsEnabled
}
