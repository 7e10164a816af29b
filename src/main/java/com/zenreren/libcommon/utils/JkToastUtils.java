/*
 * Shows short toasts with the global application as context, either at the default position or in
 * the middle of the screen.
 */
package com.zenreren.libcommon.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.zenreren.libcommon.AppGlobals;

public class JkToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(AppGlobals.Companion.getApplication(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCenterToast(String msg) {
        Toast toast = Toast.makeText(AppGlobals.Companion.getApplication(), msg, Toast.LENGTH_SHORT);
        // Zero x and y offsets keep the toast exactly centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
