/*
 * Settings screen that sends every clickable row of activity_setting through one onClick switch on
 * view id. The rows open the license, privacy, help, agreement, account and share-service pages,
 * clear the Glide image cache, check for updates or log out. The share-copy-title switch writes
 * its state both to MyApplication.shareCopyTitleFuncEnable and to AccountUtils, so the in-memory
 * flag and the stored value stay equal. Logout and the update check each build a signed JSON
 * request, post it through JkHttpProcessor and treat only ret_code "1" as success, passing other
 * codes to NetActionHelper. A successful logout clears UserInfoManager and restarts the app at the
 * login or main screen.
 */
package com.fendezo.axz.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendezo.axz.R;
import com.fendezo.axz.core.HezMain;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.CheckVersionRequest;
import com.fendezo.axz.core.net.request.UserLogoutRequest;
import com.fendezo.axz.core.net.response.CheckVersionResponse;
import com.fendezo.axz.core.net.response.UserLogoutResponse;
import com.zenreren.libcommon.image.GlideCacheUtil;
import com.zenreren.libcommon.utils.JkStringUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.dialog.ConfirmDialog;
import app.share.dialog.UpdateDialog;
import app.share.base.common.util.AccountUtils;
import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.UserInfoManager;

import java.util.WeakHashMap;

/**
 * The activity is the click listener for every clickable row, so a new row needs both a
 * setOnClickListener call in initViews and a case in onClick.
 */
public class HezS extends BaseActivity implements View.OnClickListener {

    public RelativeLayout clearCacheLayout;
    public RelativeLayout checkUpdateLayout;
    public RelativeLayout licenseLayout;
    public RelativeLayout agreementLayout;
    public RelativeLayout privacyLayout;
    public RelativeLayout helpLayout;
    public RelativeLayout serviceLayout;
    public RelativeLayout accountLayout;

    public TextView cacheSizeView;
    public TextView versionView;
    public TextView logoutView;
    public LinearLayout backLayout;
    public TextView titleView;
    public Switch shareCopySwitch;

    /**
     * Assigned anew on each cache-row click. Both dialog callbacks dismiss through this field, so
     * it must be set before show() lets them run.
     */
    public ConfirmDialog clearCacheDialog;

    @Override
    public int onLayoutView() {
        return R.layout.activity_setting;
    }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        initViews();
    }

    public final void initViews() {
        backLayout = findViewById(R.id.ll_backLayout);
        backLayout.setOnClickListener(this);
        titleView = findViewById(R.id.tv_tool_bar_title);
        titleView.setText("设置");
        clearCacheLayout = findViewById(R.id.rl_clear_cache);
        checkUpdateLayout = findViewById(R.id.rl_check_update);
        privacyLayout = findViewById(R.id.rl_privacy);
        agreementLayout = findViewById(R.id.rl_agreement);
        licenseLayout = findViewById(R.id.rl_license);
        helpLayout = findViewById(R.id.rl_help);
        accountLayout = findViewById(R.id.rl_account);
        cacheSizeView = findViewById(R.id.tv_cache_size);
        versionView = findViewById(R.id.tv_setting_version);
        logoutView = findViewById(R.id.tv_logout);
        serviceLayout = findViewById(R.id.rl_share_service);
        RelativeLayout shareCopyLayout = findViewById(R.id.rl_share_copy_title);
        shareCopySwitch = findViewById(R.id.share_copy_switch);
        //获取glide缓存大小
        String cacheSize = GlideCacheUtil.getInstance().getCacheSize(this);
        // The size is read once, when the screen is built. Afterwards it changes only when a cache
        // clear is confirmed.
        cacheSizeView.setText(cacheSize);
        //获取版本号
        versionView.setText(JkStringUtils.getAppChannel() + " -v0.1.2");
        clearCacheLayout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        licenseLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        logoutView.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);

        // 初始化分享复制标题开关
        int shareCopyEnabled = AccountUtils.getShareCopyTitleEnable();
        // A stored 1 means enabled; any other value, including 0, leaves the switch off.
        shareCopySwitch.setChecked(shareCopyEnabled == 1);
        // The listener is attached after setChecked, so restoring the stored state does not write
        // it back. Each later toggle sets the process-wide flag and the persisted setting
        // together, to 1 or 0.
        shareCopySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                MyApplication.shareCopyTitleFuncEnable = 1;
                AccountUtils.setShareCopyTitleEnable(1);
            } else {
                MyApplication.shareCopyTitleFuncEnable = 0;
                AccountUtils.setShareCopyTitleEnable(0);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Ids without a case fall through with no action. The help and agreement rows also do
        // nothing when their stored URL is null or empty.
        switch (view.getId()) {
            case R.id.tv_logout:

                logout();
                break;
            case R.id.rl_license:
                ArticleRouter.get().openLicense(this);
                break;
            case R.id.rl_clear_cache:
                clearCacheDialog = new ConfirmDialog(this, "确认清除缓存", "确认", "取消", new ConfirmDialog.ConfirmDialogCallback() {
                    @Override
                    public void onConfirm() {
                        clearCacheDialog.dismiss();
                        // The cache is cleared only on confirm. The label is then set to "0B"
                        // directly rather than re-reading the cache size.
                        GlideCacheUtil.getInstance().clearImageAllCache(HezS.this);
                        cacheSizeView.setText("0B");
                        JkToastUtils.showCenterToast("清理缓存成功!");
                    }

                    @Override
                    public void onCancel() {
                        clearCacheDialog.dismiss();
                    }
                });
                clearCacheDialog.show();
                break;
            case R.id.rl_privacy:
                ArticleRouter.get().openPrivacy(this);
                break;
            case R.id.rl_help:
                String helpUrl = AccountUtils.getHelpUrl();
                if (!TextUtils.isEmpty(helpUrl))
                    ArticleRouter.get().openWebPage(this, helpUrl);
                break;
            case R.id.rl_agreement:
                String agreementUrl = AccountUtils.getAgreementUrl();
                if (!TextUtils.isEmpty(agreementUrl))
                    ArticleRouter.get().openWebPage(this, agreementUrl);
                break;
            case R.id.rl_check_update:
                checkVersion();
                break;
            case R.id.rl_account:
                ArticleRouter.get().openAccount(this);
                break;
            case R.id.rl_share_service:
                ArticleRouter.get().openShareService(this);
                break;
            case R.id.ll_backLayout:
                finish();
                break;
        }
    }

    /**
     * 调用 退出接口 账号退出登录 清理登录数据
     */
    public final void logout() {
        // The same request object is serialized with Gson for the body and passed separately to
        // RequestSigner; the signature travels as the sppid header, and both maps go to
        // JkHttpProcessor.post.
        UserLogoutRequest userLogoutRequest = new UserLogoutRequest();
        String requestBody = new Gson().toJson(userLogoutRequest);
        String sign = RequestSigner.sign(userLogoutRequest);
        // 设置 header 单独添加sppid信息
        WeakHashMap<String, String> headerMap = new WeakHashMap<>();
        headerMap.put("sppid", sign);
        // 设置body体 以空字符串为键放入
        WeakHashMap<String, String> dataMap = new WeakHashMap<>();
        dataMap.put("", requestBody);
        String logoutUrl = AppUrl.getHOST() + "/login/out";
        JkHttpProcessor.getInstance().post(logoutUrl, headerMap, dataMap, new IJkHttpCallback() {
            @Override
            public void onReqSuccess(String s) {
                UserLogoutResponse userLogoutResponse = new Gson().fromJson(s, UserLogoutResponse.class);
                // Only ret_code "1" ends the session. Any other code, including a missing one, is
                // handed to NetActionHelper with this activity, and the login data is kept.
                if ("1".equals(userLogoutResponse.getRet_code())) {
                    clearLoginSession();
                } else {
                    NetActionHelper.getInstance().action(HezS.this, userLogoutResponse);
                }
            }

            @Override
            public void onReqFailed(String s) {
                // A transport failure only shows the error text, so the user stays logged in and
                // on this screen.
                JkToastUtils.showCenterToast("退出登录失败: " + s);
            }
        });
    }

    /**
     * 清理登录数据 然后跳转
     */
    public final void clearLoginSession() {
        // The session is cleared before gotoHome so that its login check sees a logged-out user.
        UserInfoManager.get().clear();
        gotoHome();
    }

    /**
     * 按登录状态跳转登录页或主页
     */
    public final void gotoHome() {
        // When login is required, a cleared session fails isLoggedIn and leads to HezL. When login
        // is not required, HezMain opens even with no session.
        if (UserInfoManager.get().isLoginRequired() && !UserInfoManager.get().isLoggedIn()) {
            Intent mIntent = new Intent(this, HezL.class);
            // NEW_TASK together with CLEAR_TASK empties the current task, so pressing back on the
            // new screen cannot return to settings.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
        } else {
            Intent mIntent = new Intent(this, HezMain.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mIntent);
        }
    }

    /**
     * 检查版本更新
     */
    public final void checkVersion() {
        CheckVersionRequest checkVersionRequest = new CheckVersionRequest();
        checkVersionRequest.setPosition(1L);
        String requestBody = new Gson().toJson(checkVersionRequest);
        String sign = RequestSigner.sign(checkVersionRequest);
        // 设置 header 单独添加sppid信息
        WeakHashMap<String, String> headerMap = new WeakHashMap<>();
        headerMap.put("sppid", sign);
        // 设置body体 以空字符串为键放入
        WeakHashMap<String, String> dataMap = new WeakHashMap<>();
        dataMap.put("", requestBody);
        String checkVersionUrl = AppUrl.getHOST() + "/app/upver";
        JkHttpProcessor.getInstance().post(checkVersionUrl, headerMap, dataMap, new IJkHttpCallback() {
            @Override
            public void onReqSuccess(String s) {
                CheckVersionResponse checkVersionResponse = new Gson().fromJson(s, CheckVersionResponse.class);
                if ("1".equals(checkVersionResponse.getRet_code())) {//返回状态码为1的时候调用接口成功

                    // An isupdate of 1 opens UpdateDialog with the whole response; any other value
                    // is reported as already up to date.
                    if (checkVersionResponse.getIsupdate() == 1) {
                        UpdateDialog updateDialog = new UpdateDialog(HezS.this, checkVersionResponse);
                        // The response arrives asynchronously, so the dialog is shown only if the
                        // activity is not already finishing.
                        if (!isFinishing()) {
                            updateDialog.show();
                        }

                    } else {
                        JkToastUtils.showCenterToast("当前已是最新版本");
                    }

                } else {
                    //其他状态码交由 NetActionHelper 处理
                    NetActionHelper.getInstance().action(HezS.this, checkVersionResponse);
                }
            }

            @Override
            public void onReqFailed(String s) {
                JkToastUtils.showCenterToast("检查更新失败: " + s);
            }
        });
    }
}
