/*
 * Reads the APP_CHANNEL entry of the application's manifest meta-data. It falls back to "official"
 * when the entry or the meta-data bundle is missing, or when the package lookup fails.
 */
package com.zenreren.libcommon.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenreren.libcommon.AppGlobals;

public class JkStringUtils {

    /** The application's manifest meta-data APP_CHANNEL, "official" when absent. */
    public static String getAppChannel() {
        try {
            Application app = AppGlobals.Companion.getApplication();
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("APP_CHANNEL") != null) {
                // String.valueOf also turns a non-text meta-data value into text, e.g. an integer
                // 123 gives "123".
                return String.valueOf(info.metaData.get("APP_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "official";
    }
}
