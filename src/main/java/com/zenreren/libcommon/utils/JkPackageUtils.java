/*
 * Checks whether a package is present on the device using PackageManager lookups through the
 * AppGlobals application context. Each method treats NameNotFoundException as absent and returns
 * false instead of throwing. The methods differ in the lookup used: package info, application info
 * (including uninstalled packages whose data was kept), or the application icon.
 */
package com.zenreren.libcommon.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.zenreren.libcommon.AppGlobals;

public class JkPackageUtils {
    /**
     * 检查应用是否安装，版本无限制
     *
     * @param packageName 包名
     * @param verCode     未使用
     */
    public static boolean checkWlAppValid(String packageName, int verCode) {
        // verCode is ignored, so the result depends only on whether the package is installed.
        return isAppInstalled(packageName);
    }

    /**
     * packageName对应的应用是否已安装
     *
     * @param packageName 包名
     */
    public static boolean isAppInstalled(String packageName) {
        boolean installed = false;
        PackageManager packageManager = AppGlobals.Companion.getApplication().getPackageManager();
        if (packageManager != null) {
            try {
                // The returned info is discarded. The call matters only because it throws
                // NameNotFoundException when the package is absent.
                packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return installed;
    }

    /**
     * 是否存在Apk
     *
     * @param packageName 包名
     */
    public static boolean checkApkExists(String packageName) {
        // A null or empty name returns false before any PackageManager call is made.
        if (null == packageName || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
            // data, so this can be true where isAppInstalled is false.
            ApplicationInfo info = AppGlobals.Companion.getApplication().getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasPackage(String packageName) {
        // The class-level lock serialises calls to this method only. The other methods do not take
        // it.
        synchronized (JkPackageUtils.class) {
            boolean hasPackage = false;
            PackageManager pm = AppGlobals.Companion.getApplication().getPackageManager();
            try {
                Drawable icon = pm.getApplicationIcon(packageName);
                hasPackage = true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return hasPackage;
        }
    }
}
