package com.fentalix.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the "user_pref" preferences that the settings screen, the lock screen and
 * the wallpaper layers share.
 */
public final class PreferenceHelper {
	private SharedPreferences prefs;

	private PreferenceHelper(Context c) {
		// MODE_PRIVATE keeps the file readable only by this app.
		this.prefs = c.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
	}

	/**
	 * A new helper on each call; the platform keeps one preferences object per file, so every
	 * helper sees the same values.
	 */
	public static PreferenceHelper getInstance(Context c) {
		return new PreferenceHelper(c);
	}

	/**
	 * Unset switches are off.
	 */
	public final boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	/**
	 * The pattern grid sizes are stored one less than the count, so unset means a 3 by 3 grid;
	 * other unset values are 0.
	 */
	public final int getInt(String key) {
		if ("lock_pattern_row".equals(key) || "lock_pattern_column".equals(key)) {
			// For example, a stored 3 means 4 rows. Unset gives 2, which is 3 rows.
			return prefs.getInt(key, 2);
		}
		return prefs.getInt(key, 0);
	}

	/**
	 * Unset text is "", which callers compare against to mean "nothing stored".
	 */
	public final String getString(String key) {
		return prefs.getString(key, "");
	}

	public final void putBoolean(String key, boolean value) {
		// commit() writes before it returns, so callers such as SettingsRow can broadcast right
		// after and be read correctly.
		prefs.edit().putBoolean(key, value).commit();
	}

	public final void setBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	public final void putString(String key, String value) {
		// commit() writes before it returns, like putBoolean.
		prefs.edit().putString(key, value).commit();
	}

	public final void setString(String key, String value) {
		putString(key, value);
	}
}
