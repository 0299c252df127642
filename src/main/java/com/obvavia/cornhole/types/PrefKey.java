package com.obvavia.cornhole.types;

/**
 * App-wide switches, each kept in the settings under its own name.
 */
public enum PrefKey {
	HideTitles, SyncEnabled, ContactCaptureEnabled
}
