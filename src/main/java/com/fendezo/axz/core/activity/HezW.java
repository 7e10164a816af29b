/*
 * Runs the launch screen: it checks the app version with the server, may offer an update, then
 * sends device details to the login endpoint and routes to the login page, the main page or an
 * article URL, or shows a timed notice. Control passes requestVersionCheck, handleUpdate,
 * startLoginFlow, loginUser and navigateAfterLogin in turn. Each step is started from the previous
 * step's network callback or from a dialog being dismissed, so onCreateAfter only starts the first
 * request. A failed version or login request opens showRetryDialog, whose cancel button ends the
 * process. Values from the replies are kept in AccountUtils, UserInfoManager and static fields of
 * MyApplication for later screens.
 */
package com.fendezo.axz.core.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.CheckVersionRequest;
import com.fendezo.axz.core.net.request.UserLoginRequest;
import com.fendezo.axz.core.net.response.CheckVersionResponse;
import com.fendezo.axz.core.net.response.UserLoginResponse;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.utils.JkDeviceUtils;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libcommon.utils.JkMacUtil;
import com.zenreren.libcommon.utils.JkPhoneUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.dialog.NoNetworkDialog;
import app.share.dialog.UpdateDialog;
import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.AccountUtils;
import app.share.base.common.util.NetworkChecker;
import app.share.base.common.util.NetworkTypeHelper;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.TimeFormatter;
import app.share.base.common.util.UserInfoManager;

import java.util.WeakHashMap;

public class HezW extends BaseActivity {
    /**
     * Parsed version reply, set in the success callback of requestVersionCheck and read by
     * handleUpdate.
     */
    public CheckVersionResponse versionInfo;
    public TextView tvNoticeTitle, textRestart, tvContent;
    public ScrollView svBottom;
    /**
     * Notice countdown in seconds from the login reply; only a value above zero shows the restart
     * button and starts the timer.
     */
    public long countDown;
    /**
     * Created only when a notice with a positive countdown is shown, and null otherwise, which is
     * why onDestroy checks it.
     */
    public CountDownTimer timer;

    @Override
    public int onLayoutView() {
        return R.layout.activity_splash;
    }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        // When a launcher intent reaches a task that already has other activities below this one,
        // this instance finishes at once instead of running the flow again. If the intent has no
        // action, equals throws, the catch prints the trace and the screen carries on.
        try {
            // 判断当前Activity是否是任务栈根Activity
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_app_name)).setText(AccountUtils.getAppName(this));
        // Starts the chain of network steps; the notice views assigned below are used only once
        // the later login reply asks for the notice.
        requestVersionCheck();
        svBottom = findViewById(R.id.sv_bottom);
        textRestart = findViewById(R.id.restart_test);
        textRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 重新打开当前页面
                Intent intent = new Intent(HezW.this, HezW.class);
                // Starting this same class with FLAG_ACTIVITY_CLEAR_TOP restarts the splash
                // screen, so the version check and login run again; the button is usable only
                // after the countdown finishes.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tvNoticeTitle = findViewById(R.id.tv_notice_title);
        tvContent = findViewById(R.id.tv_content);
        txtSecondTitle = findViewById(R.id.txt_second_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notice countdown is cancelled so that it holds no views after destroy.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs after a successful version reply. With a network, isupdate equal to 1 shows the update
     * dialog and login starts only when that dialog is dismissed, while any other value goes
     * straight to login. Without a network the retry dialog opens instead, and a null versionInfo
     * does nothing.
     */
    public final void handleUpdate() {
        if (NetworkChecker.isNetworkAvailable()) {
            if (versionInfo != null) {
                if (versionInfo.getIsupdate() == 1) {
                    Dialog mDialog = new UpdateDialog(this, versionInfo);
                    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            startLoginFlow();
                        }
                    });
                    // On a finishing activity the dialog is never shown, so its dismiss listener
                    // never fires and login is not started.
                    if (!isFinishing())
                        mDialog.show();
                } else {
                    JkLogUtils.d("TAG", "不需要更新");
                    startLoginFlow();
                }
            }
        } else {
            showRetryDialog("");
        }
    }

    /**
     * Posts a version request with position 0 to /app/upver. The Gson JSON of the request goes in
     * the body map under an empty key, and the signature from RequestSigner is sent in the sppid
     * header.
     */
    public final void requestVersionCheck() {
        CheckVersionRequest reqData = new CheckVersionRequest();
        reqData.setPosition(0L);
        String requestBodyJson = new Gson().toJson(reqData);
        String sign = RequestSigner.sign(reqData);
        WeakHashMap<String, Object> headers = new WeakHashMap<>();
        headers.put("sppid", sign);
        WeakHashMap<String, String> bodyMap = new WeakHashMap<>();
        bodyMap.put("", requestBodyJson);
        String url = AppUrl.getHOST() + "/app/upver";
        JkHttpProcessor.getInstance().post(url, headers, bodyMap, new IJkHttpCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                JkLogUtils.i("TAG", "检查更新返回error: " + errorMsg);
                showRetryDialog("");
            }

            @Override
            public void onReqSuccess(String response) {
                JkLogUtils.i("TAG", "版本更新:" + response);
                versionInfo = new Gson().fromJson(response, CheckVersionResponse.class);
                // An empty body, which parses to null, shows the retry dialog as a failure does.
                // "1" means success. The AES key is replaced only when the new value is non-empty,
                // so an earlier key survives an empty one. The three page URLs are stored even
                // when null. Other codes go to NetActionHelper.
                if (versionInfo == null) {
                    showRetryDialog("");
                } else if ("1".equals(versionInfo.getRet_code())) {
                    if (!TextUtils.isEmpty(versionInfo.getAes())) {
                        AccountUtils.setAesKey(versionInfo.getAes());
                    }
                    AccountUtils.setPrivacyUrl(versionInfo.getPrivacyurl());
                    AccountUtils.setAgreementUrl(versionInfo.getAgreementurl());
                    AccountUtils.setAboutUsUrl(versionInfo.getAboutUsUrl());
                    handleUpdate();
                } else {
                    NetActionHelper.getInstance().action(HezW.this, versionInfo);
                }
            }
        });
    }

    /**
     * Builds a description of the device and posts it to /login/token, signed and packed the same
     * way as the version request.
     */
    public final void loginUser(String pwd) {
        String imei = "";
        // From API 23 the IMEI is read only when READ_PHONE_STATE has been granted at runtime, and
        // otherwise an empty string is sent. Below API 23 permissions are granted at install time,
        // so it is read without a check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = JkPhoneUtils.getIMEI(); //api23使用这种方案
            }
        } else {
            imei = JkPhoneUtils.getIMEI(); //api23以下可用
        }
        UserLoginRequest loginVo = new UserLoginRequest();
        loginVo.setSysver(JkDeviceUtils.getSDKVersionName());  //1.系统版本号
        loginVo.setImei(imei);//2.imei
        loginVo.setMac(JkMacUtil.get().getMac());//3.MAC地址
        loginVo.setAndroidid(JkPhoneUtils.readAndroidId());//4.AndroidId
        loginVo.setNetworktype(NetworkTypeHelper.getNetworkType(AppGlobals.Companion.getApplication()));//5.网络类型
        loginVo.setOperator(JkPhoneUtils.getSimOperatorName());//6.运营商
        loginVo.setMobilemode(JkPhoneUtils.getMobileModel());//7.手机型号
        loginVo.setMobilebrand(JkPhoneUtils.getMobileBrand());//8.手机品牌
        loginVo.setSim(JkPhoneUtils.getSimOperator());//9.SIM卡运营商
        String requestBodyJson = new Gson().toJson(loginVo);
        String sign = RequestSigner.sign(loginVo);
        WeakHashMap<String, Object> headers = new WeakHashMap<>();
        headers.put("sppid", sign);
        WeakHashMap<String, String> bodyMap = new WeakHashMap<>();
        bodyMap.put("", requestBodyJson);
        String url = AppUrl.getHOST() + "/login/token";
        JkHttpProcessor.getInstance().post(url, headers, bodyMap, new IJkHttpCallback() {
            @Override
            public void onReqFailed(String errorMsg) {
                showRetryDialog("");
            }

            @Override
            public void onReqSuccess(String response) {
                JkLogUtils.i("TAG", "用户登录:" + response);
                UserLoginResponse loginVo = new Gson().fromJson(response, UserLoginResponse.class);
                // A null parse, as from an empty body, shows a toast and opens the login page; a
                // ret_code other than "1" is handed to NetActionHelper.
                if (loginVo != null) {
                    if ("1".equals(loginVo.getRet_code())) {
                        // Guide settings are copied only when isShowGuide is 1. The + "" turns
                        // each picture and pop value into a string, so a null one is stored as
                        // "null".
                        if (loginVo.getShareGuideItem() != null && 1 == loginVo.getShareGuideItem().getIsShowGuide()) {
                            MyApplication.showArticleListGuide = loginVo.getShareGuideItem().getIsShowGuide();
                            MyApplication.showArticleListGuideMaskTopPic = loginVo.getShareGuideItem().getMaskTopPic() + "";
                            MyApplication.showArticleListGuideMaskBottomPic = loginVo.getShareGuideItem().getMaskBottomPic() + "";
                            MyApplication.showArticleListGuideUserCenterPop = loginVo.getShareGuideItem().getUserCenterPop() + "";
                        }
                        if (loginVo.getGuideDownloadAppProp() != null) {
                            MyApplication.mShareDownloadDialogBean = loginVo.getGuideDownloadAppProp();
                        }
                        if (loginVo.getUserupTypeinfo() != null) {
                            MyApplication.mCityTypeId = loginVo.getUserupTypeinfo().getTypeid();
                            MyApplication.mCityTypeName = loginVo.getUserupTypeinfo().getTypename();
                        }
                        MyApplication.feedback_desc = loginVo.getFeedback_desc();
                        MyApplication.userBindPhonePageType = loginVo.getBindMobileType();
                        // jump picks the route. A value of 1 opens jumpurl without saving the
                        // login data. A value of 2 shows the notice panel and keeps this screen
                        // open. Any other value saves the login and moves on.
                        if (1 == loginVo.getJump()) {
                            ArticleRouter.getInstance().openUrl(HezW.this, loginVo.getJumpurl() + "");
                        } else if (2 == loginVo.getJump()) {
                            svBottom.setVisibility(View.VISIBLE);
                            tvNoticeTitle.setText(Html.fromHtml(loginVo.getNoticeTitle()));
                            tvContent.setText(Html.fromHtml(loginVo.getNoticeContent()));
                            txtSecondTitle.setText(Html.fromHtml(loginVo.getNoticeSecondTitle()));
                            countDown = loginVo.getCountDown();
                            if (countDown > 0) {
                                textRestart.setVisibility(View.VISIBLE);
                                // countDown is in seconds: 90 gives CountDownTimer(90000, 1000),
                                // which ticks about once a second, and millisUntilFinished / 1000
                                // drops the remainder, so the shown seconds count down from about
                                // 89.
                                timer = new CountDownTimer(countDown * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        if (textRestart != null) {
                                            // Every tick keeps the button disabled and grey, so a
                                            // restart cannot start before onFinish turns it red
                                            // and clickable.
                                            textRestart.setClickable(false);
                                            textRestart.setEnabled(false);
                                            textRestart.setText(TimeFormatter.formatSeconds(millisUntilFinished / 1000) + "即可进入App");
                                            textRestart.setTextColor(Color.parseColor("#999999"));
                                            textRestart.setBackgroundResource(R.drawable.gray);
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        if (textRestart != null) {
                                            textRestart.setClickable(true);
                                            textRestart.setEnabled(true);
                                            textRestart.setText("App已开放，点击重启");
                                            textRestart.setTextColor(Color.parseColor("#FFFFFF"));
                                            textRestart.setBackgroundResource(R.drawable.red);
                                        }
                                    }
                                };
                                timer.start();
                            }
                        } else {
                            // The login data is saved before navigateAfterLogin, because that
                            // method picks the next screen from UserInfoManager's state.
                            UserInfoManager.getInstance().saveLoginInfo(loginVo);
                            AccountUtils.setPackageName(loginVo.getPackageName());
                            AccountUtils.setShareSolution(loginVo.getShareSolution());
                            navigateAfterLogin();
                        }
                    } else {
                        NetActionHelper.getInstance().action(HezW.this, loginVo);
                    }
                } else {
                    JkToastUtils.showCenterToast("登录失败:获取用户数据为空");
                    ArticleRouter.getInstance().openLoginPage(HezW.this);
                }
            }
        });
    }

    /**
     * Shows the no-network dialog unless the activity is finishing; every call in this class
     * passes an empty description. The listener handles only the cancel view, which finishes the
     * activity and then ends the whole process with System.exit(0); other ids do nothing here.
     */
    public final void showRetryDialog(String desc) {
        if (!isFinishing())
            new NoNetworkDialog(this, desc, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_dialog_cancle:
                            finish();
                            System.exit(0);
                            break;

                    }
                }
            }).show();
    }

    /**
     * Notice subtitle view, assigned in onCreateAfter and filled when the login reply has jump 2.
     */
    public TextView txtSecondTitle;

    /**
     * If user info exists but isLoggedIn is false, the login page opens and this screen is not
     * finished; otherwise the main page opens and the splash screen finishes.
     */
    public final void navigateAfterLogin() {
        if (UserInfoManager.getInstance().hasUserInfo() && !UserInfoManager.getInstance().isLoggedIn()) {
            ArticleRouter.getInstance().openLoginPage(this);
        } else {
            ArticleRouter.getInstance().openMainPage(this);
            finish();
        }
    }

    @SuppressLint("MissingPermission")
    public final void startLoginFlow() {
        if (UserInfoManager.getInstance().isLoginRequired()) {
            ArticleRouter.getInstance().openLoginPage(this);
        } else {
            loginUser("");
        }
    }
}
