package com.obvavia.cornhole.models;

import com.obvavia.cornhole.util.AppSettings;

/**
 * The event instance the user has selected.
 */
public class Instance {

	/**
	 * The Selected_InstanceID setting, -1 when none is selected.
	 */
	public static long getInstanceId(AppSettings settings) {
		return settings.getLong("Selected_InstanceID", -1L);
	}
}
