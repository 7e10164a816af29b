package com.zenreren.libcommon.utils;

import android.app.Application;
import android.content.pm.PackageManager;

import com.google.gson.JsonObject;
import com.zenreren.libcommon.AppGlobals;

public class JkUserUpTeacherHelper {
    private static final JkUserUpTeacherHelper INSTANCE = new JkUserUpTeacherHelper();

    public static JkUserUpTeacherHelper get() {
        return INSTANCE;
    }

    /** The app's common device info as one JSON string: channel, appver (version name), androidid. */
    public String getCommonInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("channel", JkStringUtils.getAppChannel());
        try {
            Application app = AppGlobals.Companion.getApplication();
            info.addProperty("appver", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info.addProperty("androidid", JkPhoneUtils.readAndroidId());
        return info.toString();
    }
}
