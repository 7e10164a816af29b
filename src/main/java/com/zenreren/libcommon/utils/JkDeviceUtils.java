/*
 * Returns the Android release version string of the running device.
 */
package com.zenreren.libcommon.utils;

import android.os.Build;

public class JkDeviceUtils {
    /**
     * SDK版本名称
     */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }
}
