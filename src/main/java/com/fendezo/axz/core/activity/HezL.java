/*
 * Shows the login entry screen. Three login routes (WeChat, a third-party route and phone login)
 * are each blocked with a toast until the privacy checkbox is ticked. The privacy-policy link
 * opens a web page without that check. The WeChat route first asks for location permission through
 * JkCheckPermissionUtil. It launches WeChat authorization only once that permission is granted, or
 * directly on versions before API 23. launchWeChat sends a SendAuth request whose reply is not
 * handled in this class.
 */
package com.fendezo.axz.core.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenreren.libcommon.permission.JkCheckPermissionUtil;
import com.zenreren.libcommon.permission.callback.IJkPermissionCallback;
import com.zenreren.libcommon.utils.JkPackageUtils;
import com.zenreren.libcommon.utils.JkToastUtils;

import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.AccountUtils;

public class HezL extends BaseActivity implements View.OnClickListener {

    public LinearLayout wechatLoginLayout;

    public LinearLayout thirdPartyLoginLayout;

    public TextView phoneLoginView;

    public AppCompatCheckBox agreeCheckBox;

    public TextView privacyPolicyView;


    @Override
    public void onCreateAfter(@Nullable Bundle savedInstanceState) {

        initStatusBar(android.R.color.transparent);

        initViews();

    }

    @Override
    public int onLayoutView() {
        return R.layout.laccard_acti_wechat_login;
    }


    public final void initViews() {

        wechatLoginLayout = findViewById(R.id.wechat_login);
        thirdPartyLoginLayout = findViewById(R.id.third_party_login);

        TextView appNameView = findViewById(R.id.name);
        appNameView.setText(AccountUtils.getAppName(this));

        phoneLoginView = findViewById(R.id.login_by_phone);

        agreeCheckBox = findViewById(R.id.agree_checkbox);
        privacyPolicyView = findViewById(R.id.privacy_policy);


        wechatLoginLayout.setOnClickListener(this);
        thirdPartyLoginLayout.setOnClickListener(this);
        phoneLoginView.setOnClickListener(this);
        // The checkbox also gets this listener, but onClick has no case for its id, so a tap only
        // toggles its checked state.
        agreeCheckBox.setOnClickListener(this);
        privacyPolicyView.setOnClickListener(this);
    }


    /**
     * 定位权限
     */
    public final String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public final void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On denial a toast is shown and this app's system settings page opens instead of
            // WeChat. The user must grant location there and tap WeChat login again.
            JkCheckPermissionUtil.requestPermissions(this, locationPermissions, new IJkPermissionCallback() {
                @Override
                public void onReqDenied() {
                    JkToastUtils.showToast("应用需要获取您的位置来推送本地文章，请打开所位置权限。");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }

                @Override
                public void onReqGranted() {
                    launchWeChat();
                }
            });
        } else {
            // Runtime permissions do not apply before API 23, so WeChat is launched at once.
            launchWeChat();
        }
    }


    public final void launchWeChat() {

        //校验是否安装微信
        if (JkPackageUtils.checkApkExists("com.tencent.mm")) {

            // The same app id string resource is used both to create the API and to register the
            // app before sending.
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id));
            wxApi.registerApp(getString(R.string.wechat_app_id));
            final SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks WeChat for user-info authorization. state is a fixed string
            // that WeChat returns unchanged with its reply.
            req.scope = "snsapi_userinfo";
            req.state = "carjob_wx_login";
            wxApi.sendReq(req);
            // This toast appears right after sendReq, without waiting for any result.
            JkToastUtils.showToast("正在启动微信...");
        } else {
            JkToastUtils.showToast("请先安装微信客户端");
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // 微信登录
            case R.id.wechat_login:

                if (!agreeCheckBox.isChecked()) {
                    JkToastUtils.showCenterToast("请先同意隐私协议");
                    return;
                }

                String packageName = getPackageName();
                // Only logs the package and class name and has no effect on the flow.
                Log.e("TAG", "获取当前包名: " + packageName + ", clazzName = " + HezL.class.getName());

                requestLocationPermission();

                break;

            case R.id.third_party_login:

                if (!agreeCheckBox.isChecked()) {
                    JkToastUtils.showCenterToast("请先同意隐私协议");
                    return;
                }

                ArticleRouter.getInstance().startThirdPartyLogin(this);

                break;

            // 手机号码登录
            case R.id.login_by_phone:

                if (!agreeCheckBox.isChecked()) {
                    JkToastUtils.showCenterToast("请先同意隐私协议");
                    return;
                }

                // The "login" argument is passed on to the phone-login screen opened by
                // ArticleRouter.
                ArticleRouter.getInstance().startPhoneLogin(this, "login");

                break;


            // 隐私协议
            case R.id.privacy_policy:

                // There is no checkbox check here, so the policy can be read before agreeing to
                // it.
                String privacyUrl = AccountUtils.getPrivacyUrl();

                ArticleRouter.getInstance().openWebPage(this, privacyUrl);

                break;

        }
    }

}
