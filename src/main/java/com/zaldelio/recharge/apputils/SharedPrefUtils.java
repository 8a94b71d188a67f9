/*
 * Stores string key-value pairs in one private preferences file that every instance opens, so a
 * value saved through one instance can be read or cleared through any other.
 */
package com.zaldelio.recharge.apputils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefUtils {

    private static final String PREF_NAME = "rechargePrefs";

    private SharedPreferences sharedPreferences;

    public SharedPrefUtils(Context mContext) {
        sharedPreferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveSharedPrefValue(String key, String value) {
        // apply() writes to disk in the background, but getSharedPrefValue sees the new value at
        // once.
        sharedPreferences.edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is saved under the key.
     */
    public String getSharedPrefValue(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void clearSharedPref() {
        // Removes every key in the file, not only the keys saved through this instance.
        sharedPreferences.edit().clear().apply();
    }
}
