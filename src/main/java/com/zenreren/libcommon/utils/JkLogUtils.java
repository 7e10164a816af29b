package com.zenreren.libcommon.utils;

import android.text.TextUtils;
import android.util.Log;

/** Logs the values joined by spaces under the given tag. */
public class JkLogUtils {

    public static void d(String tag, Object... values) {
        Log.d(tag, TextUtils.join(" ", values));
    }

    public static void e(String tag, Object... values) {
        Log.e(tag, TextUtils.join(" ", values));
    }

    public static void i(String tag, Object... values) {
        Log.i(tag, TextUtils.join(" ", values));
    }
}
