package app.share.base.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fendezo.axz.core.HezMain;
import com.fendezo.axz.core.activity.HezB;
import com.fendezo.axz.core.activity.HezBP;
import com.fendezo.axz.core.activity.HezBT;
import com.fendezo.axz.core.activity.HezC;
import com.fendezo.axz.core.activity.HezF;
import com.fendezo.axz.core.activity.HezL;
import com.fendezo.axz.core.activity.HezP;
import com.fendezo.axz.core.activity.HezV;
import com.fendezo.axz.core.activity.HezWV2;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.ui.feedback.HezFD;
import com.fendezo.axz.core.ui.feedback.HezFN;
import com.fendezo.axz.core.ui.web.HezEWA;
import com.fendezo.axz.core.ui.web.HezWD;

import app.lib.common.core.utils.AppDownloader;

/**
 * Opens the app's pages with the extras each one reads.
 */
public class ArticleRouter {
    private static final ArticleRouter INSTANCE = new ArticleRouter();

    public static ArticleRouter getInstance() {
        return INSTANCE;
    }

    public static ArticleRouter get() {
        return INSTANCE;
    }

    private Intent intent(Context context, Class<?> page) {
        Intent intent = new Intent(context, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private void open(Context context, Class<?> page) {
        context.startActivity(intent(context, page));
    }

    private void open(Context context, Class<?> page, String key, String value) {
        context.startActivity(intent(context, page).putExtra(key, value));
    }

    private void open(Context context, Class<?> page, String key, int value) {
        context.startActivity(intent(context, page).putExtra(key, value));
    }

    public void openLoginPage(Context context) {
        open(context, HezL.class);
    }

    public void openMainPage(Context context) {
        open(context, HezMain.class);
    }

    public void startPhoneLogin(Context context, String from) {
        open(context, HezP.class);
    }

    /**
     * Login by SMS code.
     */
    public void startThirdPartyLogin(Context context) {
        openBindPhonePage(context, 0);
    }

    /**
     * type 0: login, then main; 1: bind, then EventRefreshTxBind; other: bind and close.
     */
    public void openBindPhonePage(Context context, int type) {
        open(context, HezB.class, "type", type);
    }

    public void openBindPhoneFallbackPage(Context context, int type) {
        open(context, HezBP.class, "type", type);
    }

    public void startForgotPassword(Context context) {
        open(context, HezF.class);
    }

    public void openBindWechatPage(Context context) {
        open(context, HezV.class);
    }

    public void openTeacherPage(Context context, int newTeacher) {
        open(context, HezBT.class, "newTeacher", newTeacher);
    }

    /**
     * Change password.
     */
    public void openAccount(Context context) {
        open(context, HezC.class);
    }

    public void openWebPage(Context context, String url) {
        open(context, HezWV2.class, "loadUrl", url);
    }

    public void openAgreementPage(Context context) {
        openWebPage(context, AccountUtils.getAgreementUrl());
    }

    public void openPrivacy(Context context) {
        openWebPage(context, AccountUtils.getPrivacyUrl());
    }

    /**
     * The licence is on the about-us page of the version check.
     */
    public void openLicense(Context context) {
        openWebPage(context, AccountUtils.getAboutUsUrl());
    }

    public void openShareService(Context context) {
        openWebPage(context, AppUrl.getHOST() + "/page/share_service");
    }

    /**
     * A page that may offer downloads (HezEWA hands them to openDownloadUrl).
     */
    public void openUrl(Context context, String url) {
        open(context, HezEWA.class, "url", url);
    }

    public void openDownloadUrl(Context context, String url) {
        AppDownloader.getInstance().download((Activity) context, url);
    }

    public void openArticleDetail(Context context, String artId, int artTypeId, int artClassify, String requestId, String ctxData) {
        context.startActivity(intent(context, HezWD.class).putExtra("artId", artId).putExtra("artTypeId", artTypeId)
                .putExtra("artClassify", artClassify).putExtra("requestId", requestId).putExtra("ctxData", ctxData));
    }

    public void openFeedback(Context context) {
        open(context, com.fendezo.axz.core.ui.feedback.HezF.class);
    }

    public void openFeedbackDetail(Context context, String pid) {
        open(context, HezFD.class, "pid", pid);
    }

    /**
     * pid "-1": a new feedback; else more words to that feedback.
     */
    public void openNewFeedback(Context context, String pid) {
        open(context, HezFN.class, "pid", pid);
    }
}
