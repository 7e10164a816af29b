package com.fendezo.axz.core.net;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zenreren.libcommon.utils.JkClipboardUtils;
import com.zenreren.libcommon.utils.JkToastUtils;

import app.share.base.common.util.UserInfoManager;

/**
 * The JavaScript bridge the app's web pages get as "android".
 */
public class AndroidJsUtils {
    private final Activity activity;
    /** true when the page is a tab of the main screen, which a page must not close. */
    private final boolean inTab;

    public AndroidJsUtils(Context context, Activity activity, boolean inTab) {
        this.activity = activity;
        this.inTab = inTab;
    }

    @JavascriptInterface
    public String getToken() {
        return UserInfoManager.getInstance().getToken();
    }

    @JavascriptInterface
    public void copyText(String text) {
        JkClipboardUtils.get().copyStrToClipboard(text);
        JkToastUtils.showCenterToast("复制成功");
    }

    @JavascriptInterface
    public void closePage() {
        if (!inTab && activity != null) {
            activity.runOnUiThread(activity::finish);
        }
    }
}
