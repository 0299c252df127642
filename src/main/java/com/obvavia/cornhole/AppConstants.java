/*
 * Static values shared across the app, each computed once when the class loads: a default limit
 * and its half, a refresh interval in milliseconds, flags for whether the running platform reaches
 * given SDK levels, and an action string.
 */
package com.obvavia.cornhole;

import android.os.Build;

/**
 * Stores constants, things that don't change. 
 */
public class AppConstants {
	public static int defaultLimit = 150;
	/**
	 * Computed once from defaultLimit at class load, 150 / 2 = 75; a later change to defaultLimit
	 * does not update it.
	 */
	public static int halfLimit = defaultLimit/2;
	
	/**
	 * 15 minutes in milliseconds: 15 * 60 * 1000 = 900000, computed in int and widened to long.
	 */
	public static long refreshInterval = 15 * 60 * 1000;
	
	/**
	 * Each flag compares the device SDK level with a named release once, when the class is first
	 * used.
	 */
	public static boolean sdkAtLeast5 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	public static boolean sdkAtLeast8 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	public static boolean sdkAtLeast9 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	public static boolean sdkAtLeast11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	public static boolean sdkAtLeast12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	public static boolean sdkAtLeast14 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	public static boolean sdkAtLeast16 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	
	public static String locationDisabledAction = "com.seedlabs.active_location_update_provider_disabled";
}
