/*
 * Holds the fields that every request subclass inherits; the constructor fills them from
 * UserInfoManager, the build config and JkStringUtils.
 */
package com.fendezo.axz.core.net.request;

import com.fendezo.axz.BuildConfig;
import com.zenreren.libcommon.utils.JkStringUtils;

import app.share.base.common.util.UserInfoManager;

/**
 * Fields every request body carries: the signed-in user ("" when none), the app version and channel.
 */
public class BaseRequestData {
    private String token;
    private String userid;
    private String appver;
    private String channel;

    /**
     * The values are read once here, so a request built before sign-in keeps the old token and
     * user id unless setToken and setUserid overwrite them.
     */
    public BaseRequestData() {
        token = UserInfoManager.getInstance().getToken();
        userid = UserInfoManager.getInstance().getUserId();
        appver = BuildConfig.VERSION_NAME;
        channel = JkStringUtils.getAppChannel();
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
