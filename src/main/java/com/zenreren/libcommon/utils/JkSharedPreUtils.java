/*
 * Stores and reads string and integer values in one private preferences file of the application,
 * opening it anew through the global application on each call.
 */
package com.zenreren.libcommon.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenreren.libcommon.AppGlobals;

public class JkSharedPreUtils {
    private static final String SP_NAME = "jk_shared_pre";

    private static SharedPreferences sp() {
        return AppGlobals.Companion.getApplication().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreferenceString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void setPreferenceString(String key, String value) {
        // apply() returns at once and writes to disk in the background; a read right after still
        // sees the new value.
        sp().edit().putString(key, value).apply();
    }

    public static int getPreferenceInteger(String key, int def) {
        // getInt throws ClassCastException if the key already holds a value of another type.
        return sp().getInt(key, def);
    }

    public static void setPreferenceInteger(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }
}
