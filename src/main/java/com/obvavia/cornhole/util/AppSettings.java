/*
 * Wraps the default SharedPreferences and reads each value through getAll, so a key stored as text
 * or as a number answers to any of the typed getters. Every factory returns a new wrapper over
 * that same store, whatever skin or database name it is given. apply keeps one instance in a
 * static that the static isEnabled family and getString(key) read. Until apply is called, those
 * statics answer false and an empty string. Edits go through Editor or the raw editor, and nothing
 * is written until commit.
 */
package com.obvavia.cornhole.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obvavia.cornhole.types.DataOption;
import com.obvavia.cornhole.types.DataType;
import com.obvavia.cornhole.types.ItemFeature;
import com.obvavia.cornhole.types.PrefKey;
import com.obvavia.cornhole.types.SettingFlag;

import java.util.Map;

/**
 * The app's settings: one store, the default SharedPreferences, whichever factory is used.
 * Values copied from the Settings table are text, so the numeric and boolean getters read text
 * too. The statics answer from the settings that SettingsHandler applied.
 */
public class AppSettings {
	private static AppSettings applied;
	private final SharedPreferences prefs;

	private AppSettings(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static AppSettings getInstance(Context context) {
		return new AppSettings(context);
	}

	public static AppSettings getInstance(Context context, String databaseName) {
		return new AppSettings(context);
	}

	public static AppSettings getSettings(Context context, String skinName) {
		return new AppSettings(context);
	}

	public static AppSettings fromContext(Context context) {
		return new AppSettings(context);
	}

	public static AppSettings forSkin(Context context, String skinName) {
		return new AppSettings(context);
	}

	public static String getSkinName(Context context) {
		return new AppSettings(context).getString("SkinName", "default");
	}

	public static String getDatabaseName(Context context) {
		return new AppSettings(context).getString("DatabaseName", "event");
	}

	static void apply(AppSettings settings) {
		applied = settings;
	}

	public String getString(String key, String defaultValue) {
		Object value = prefs.getAll().get(key);
		// Any stored type is turned into text; for example, a stored long 5 gives "5".
		return value == null ? defaultValue : String.valueOf(value);
	}

	public int getInt(String key, int defaultValue) {
		// Narrows the long, so a value past int range wraps; for example, 4294967297 gives 1.
		return (int) getLong(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		Object value = prefs.getAll().get(key);
		if (value instanceof Number) return ((Number) value).longValue();
		try {
			// Text is trimmed first, so " 42 " gives 42. Text that is not a whole number, such as
			// "4.5", gives the default.
			return value == null ? defaultValue : Long.parseLong(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		Object value = prefs.getAll().get(key);
		if (value == null) return defaultValue;
		String text = String.valueOf(value);
		// Only "1", or "true" in any case, counts as on. "0", "yes" or any other text is off, and
		// only a missing key takes the default.
		return text.equals("1") || text.equalsIgnoreCase("true");
	}

	public Editor edit() {
		return new Editor(prefs.edit());
	}

	public SharedPreferences.Editor getEditor() {
		return prefs.edit();
	}

	public static class Editor {
		private final SharedPreferences.Editor editor;

		Editor(SharedPreferences.Editor editor) {
			this.editor = editor;
		}

		public Editor putString(String key, String value) {
			editor.putString(key, value);
			return this;
		}

		public Editor putBoolean(String key, boolean value) {
			editor.putBoolean(key, value);
			return this;
		}

		public Editor remove(String key) {
			editor.remove(key);
			return this;
		}

		public boolean commit() {
			return editor.commit();
		}
	}

	// Statics over the applied settings

	public static String getString(String key) {
		// Returns empty, not null, both before apply and for a missing key.
		return applied == null ? "" : applied.getString(key, "");
	}

	public static boolean isEnabled(PrefKey key) {
		return isOn(key.name());
	}

	public static boolean isEnabled(String termKey, SettingFlag flag) {
		return isOn(termKey + flag.name());
	}

	public static boolean isEnabled(String termKey, ItemFeature feature) {
		return isOn(termKey + feature.name());
	}

	public static boolean isEnabled(DataType type, int index, ItemFeature feature) {
		// Example: Event with index 0 and UseNotes reads the key "EventUseNotes", and List with
		// index 4 reads "List4UseNotes".
		return isOn(DataType.getTermKey(type, index) + feature.name());
	}

	public static boolean isSettingEnabled(DataType type, int index, SettingFlag flag) {
		return isOn(DataType.getTermKey(type, index) + flag.name());
	}

	public static boolean isFeatureEnabled(DataType type, int index, ItemFeature feature) {
		return isOn(DataType.getTermKey(type, index) + feature.name());
	}

	public static boolean isOptionEnabled(DataType type, int index, DataOption option) {
		return isOn(DataType.getTermKey(type, index) + option.name());
	}

	private static boolean isOn(String key) {
		// A missing key counts as off.
		return applied != null && applied.getBoolean(key, false);
	}
}
