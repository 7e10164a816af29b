package com.zenreren.libcommon.utils;

import android.content.res.Resources;

public class JkPixUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** For Kotlin callers passing an Int literal. */
    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }
}
