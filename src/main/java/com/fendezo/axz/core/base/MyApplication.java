package com.fendezo.axz.core.base;

import android.app.Application;

import com.fendezo.axz.R;
import com.fendezo.axz.core.net.response.GuideDownloadAppPropBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libnetwork.XUtilsHttpPorcessor;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.base.common.util.AccountUtils;

/**
 * The application: wires the library layer and WeChat, and holds the values the login reply
 * hands to the screens.
 */
public class MyApplication extends Application {
    /** 1: show the article-list guide (from the login reply's share-guide item). */
    public static int showArticleListGuide;
    public static String showArticleListGuideMaskTopPic;
    public static String showArticleListGuideMaskBottomPic;
    public static String showArticleListGuideUserCenterPop;
    /** Settings of the "download the share app first" dialog; null when the server sent none. */
    public static GuideDownloadAppPropBean mShareDownloadDialogBean;
    public static int mCityTypeId;
    public static String mCityTypeName;
    public static String feedback_desc;
    /** 1: bind a phone with an SMS code (HezB), otherwise without (HezBP). */
    public static int userBindPhonePageType;
    /** "1" once the user may change their master. */
    public static String changeTeacher;
    public static String mGPSLocationInfo;
    /** 1: copy the article title when sharing (mirrors the persisted settings switch). */
    public static int shareCopyTitleFuncEnable;

    private static IWXAPI wxApi;

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.Companion.setApplication(this);
        JkHttpProcessor.init(new XUtilsHttpPorcessor(this));
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), true);
        wxApi.registerApp(getString(R.string.wechat_app_id));
        shareCopyTitleFuncEnable = AccountUtils.getShareCopyTitleEnable();
    }
}
