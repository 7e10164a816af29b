/*
 * Handles non-success replies for the screens' request callbacks: action picks by ret_code between
 * signing in again, the black-list screen and a plain toast of msg_desc. One shared instance is
 * reached through getInstance, and the response passed in must be non-null, as the callers check
 * before calling.
 */
package com.fendezo.axz.core.net;

import android.app.Activity;
import android.content.Intent;

import com.fendezo.axz.core.net.response.BaseResponseData;
import com.fendezo.axz.core.ui.black.HezBU;
import com.zenreren.libcommon.utils.JkToastUtils;

import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.UserInfoManager;

/**
 * What a reply other than ret_code "1" does.
 */
public class NetActionHelper {
    /** The token is missing, wrong or ended: sign in again. */
    public static final String RET_LOGIN_INVALID = "2";
    /** The user is on the black list. */
    public static final String RET_BLACK_USER = "3";
    private static final NetActionHelper INSTANCE = new NetActionHelper();

    public static NetActionHelper getInstance() {
        return INSTANCE;
    }

    public void action(Activity activity, BaseResponseData response) {
        // Signed-in data is cleared and the reply's message is toasted before the login page
        // opens.
        if (RET_LOGIN_INVALID.equals(response.getRet_code())) {
            UserInfoManager.getInstance().clear();
            JkToastUtils.showCenterToast(response.getMsg_desc());
            ArticleRouter.getInstance().openLoginPage(activity);
        } else if (RET_BLACK_USER.equals(response.getRet_code())) {
            activity.startActivity(new Intent(activity, HezBU.class));
        } else {
            JkToastUtils.showCenterToast(response.getMsg_desc());
        }
    }
}
