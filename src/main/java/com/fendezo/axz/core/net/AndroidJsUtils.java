package com.fendezo.axz.core.net;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zenreren.libcommon.utils.JkClipboardUtils;
import com.zenreren.libcommon.utils.JkToastUtils;

/**
 * The JavaScript bridge the app's web pages get as "android".
 */
public class AndroidJsUtils {

    /** The pages hand in what they are (context, activity, a tab or not); copyText needs none of it. */
    public AndroidJsUtils(Context context, Activity activity, boolean inTab) {
    }

    @JavascriptInterface
    public void copyText(String text) {
        JkClipboardUtils.get().copyStrToClipboard(text);
        JkToastUtils.showCenterToast("复制成功");
    }
}
