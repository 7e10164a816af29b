package com.zenreren.libcommon.utils;

import android.app.Application;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.zenreren.libcommon.AppGlobals;

public class JkUserUpTeacherHelper {
    private static final JkUserUpTeacherHelper INSTANCE = new JkUserUpTeacherHelper();

    public static JkUserUpTeacherHelper get() {
        return INSTANCE;
    }

    /** The JSON of getCommonInfo (Gson leaves nulls out). */
    private static class CommonInfo {
        String channel;
        String appver;
        String androidid;
    }

    /** The app's common device info as one JSON string: channel, appver (version name), androidid. */
    public String getCommonInfo() {
        CommonInfo info = new CommonInfo();
        info.channel = JkStringUtils.getAppChannel();
        try {
            Application app = AppGlobals.Companion.getApplication();
            info.appver = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        info.androidid = JkPhoneUtils.readAndroidId();
        return new Gson().toJson(info);
    }
}
