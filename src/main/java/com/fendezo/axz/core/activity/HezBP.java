/*
 * Binds a phone number without an SMS code. The user types the number twice along with a password,
 * and must accept a confirmation dialog before the request goes to the bindNotVerifyCode endpoint.
 * onClick checks the inputs and encrypts the password. BindConfirmDialog's onConfirm then reads
 * the fields again and calls bindPhone through a static wrapper, and bindPhone posts the signed
 * request. On a "1" result, MyApplication statics and UserInfoManager are updated. Then type 0
 * restarts at HezMain, type 1 posts EventRefreshTxBind, and the screen finishes.
 */
package com.fendezo.axz.core.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendezo.axz.R;
import com.fendezo.axz.core.HezMain;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.model.event.EventRefreshTxBind;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.BindPhoneNoVerifyRequest;
import com.fendezo.axz.core.net.response.UserLoginResponse;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.utils.JkDeviceUtils;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libcommon.utils.JkMacUtil;
import com.zenreren.libcommon.utils.JkPhoneUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.base.core.common.dialog.BindConfirmDialog;
import app.share.base.common.util.CryptoUtils;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.NetworkTypeHelper;
import app.share.base.common.util.UserInfoManager;

import java.util.Map;
import java.util.WeakHashMap;

public class HezBP extends BaseActivity implements View.OnClickListener {
    /**
     * 返回按钮布局
     */
    public LinearLayout backLayout;
    /**
     * 标题文本
     */
    public TextView titleText;
    /**
     * 手机号输入框
     */
    public EditText phoneInput;
    /**
     * 手机号重复输入框
     */
    public EditText repeatPhoneInput;
    /**
     * 密码输入框
     */
    public EditText passwordInput;
    /**
     * 提交按钮
     */
    public TextView submitButton;
    /**
     * 密码可见性切换按钮
     */
    public ImageView passwordToggle;

    /**
     * 页面类型（登陆或绑定）
     */
    public int type = 0;

    /**
     * 密码可见状态
     */
    public boolean passwordVisible = false; // 密码是否可见

    @Override
    public int onLayoutView() { return R.layout.activity_bind_phone_no_verify; }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras or a "type" key, type stays 0, which means the login label and a jump
            // home on success.
            type = bundle.getInt("type", 0);
        }
        initViews();
    }

    /**
     * 初始化各种视图view
     */
    public final void initViews() {

        // 初始化返回按钮布局
        backLayout = findViewById(R.id.back_layout);

        // 初始化标题文本
        titleText = findViewById(R.id.title_text);
        titleText.setText("绑定手机");

        // 初始化手机号和密码的输入框
        phoneInput = findViewById(R.id.no_verify_phone_input);
        // The second number field exists only for the match check in onClick, and its text is also
        // sent as repeatMobile.
        repeatPhoneInput = findViewById(R.id.repeat_phone_input);
        passwordInput = findViewById(R.id.no_verify_password_input);

        // 初始化提交按钮
        submitButton = findViewById(R.id.no_verify_submit_button);

        // 初始化密码可见性切换按钮
        passwordToggle = findViewById(R.id.no_verify_password_toggle);

        // 设置视图点击事件监听器
        submitButton.setOnClickListener(this); // 设置提交按钮点击事件监听器
        passwordToggle.setOnClickListener(this); // 设置密码可见性切换按钮点击事件监听器
        backLayout.setOnClickListener(this);     // 设置返回按钮点击事件监听器

        // 根据 type 的不同值设置提交按钮的文本
        if (type == 0) {
                submitButton.setText("登陆"); // 若为登录
        } else {
                // Any type other than 0 gets the bind label.
                submitButton.setText("绑定"); // 若为绑定
        }

        // 密码输入框的字符过滤器，禁止输入空格
        passwordInput.setFilters(new InputFilter[]{
                new InputFilter() {
                    // An insertion that is exactly one space becomes empty text, and returning
                    // null leaves any other input unchanged.
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                        if (" ".equals(source.toString())) {
                            return ""; // 禁止输入空格
                        }
                        return null;
                    }
                }
        });
    }


    /**
     * 绑定手机
     * 参数：phone
     */
    public final void bindPhone(String phone, String repeatPhone, String password) {
        // Builds the request from the session, both number entries, the already encrypted password
        // and device data, with codetype fixed at "1".
        BindPhoneNoVerifyRequest bindPhoneRequest = new BindPhoneNoVerifyRequest();

        bindPhoneRequest.setToken(UserInfoManager.getInstance().getToken());
        bindPhoneRequest.setUserid(UserInfoManager.getInstance().getUserId());

        // On API 23 and above, imei stays empty unless READ_PHONE_STATE is granted, and the
        // request is sent either way.
        String imei = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 在运行时检查 READ_PHONE_STATE 权限
            int permissionCheck = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                imei = JkPhoneUtils.getIMEI();
            }
        } else {
            // Android 6.0 以下无需运行时检查
            imei = JkPhoneUtils.getIMEI();
        }

        bindPhoneRequest.setMobile(phone);
        bindPhoneRequest.setRepeatMobile(repeatPhone);
        bindPhoneRequest.setCodetype("1");
        bindPhoneRequest.setPwd(password);
        bindPhoneRequest.setSysver(JkDeviceUtils.getSDKVersionName());
        bindPhoneRequest.setImei(imei);
        bindPhoneRequest.setMac(JkMacUtil.get().getMac());
        bindPhoneRequest.setAndroidid(JkPhoneUtils.readAndroidId());
        bindPhoneRequest.setNetworktype(NetworkTypeHelper.getNetworkType(AppGlobals.Companion.getApplication()));
        bindPhoneRequest.setOperator(JkPhoneUtils.getSimOperatorName());
        bindPhoneRequest.setMobilemode(JkPhoneUtils.getMobileModel());   // 手机型号
        bindPhoneRequest.setMobilebrand(JkPhoneUtils.getMobileBrand());
        bindPhoneRequest.setSim(JkPhoneUtils.getSimOperator());          // sim卡通信标识

        // The body and the sppid header both come from this one request object, so any field set
        // later would be missing from both.
        Gson gson = new Gson();
        String requestJson = gson.toJson(bindPhoneRequest);
        String sppid = RequestSigner.sign(bindPhoneRequest);

        Map<String, String> headers = new WeakHashMap<>();
        headers.put("sppid", sppid);

        Map<String, String> params = new WeakHashMap<>();
        // The JSON string goes as the only parameter, under an empty key.
        params.put("", requestJson);

        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/mobile/bindNotVerifyCode", headers, params, new IJkHttpCallback() {
            @Override
            public void onReqSuccess(String response) {
                // 请求成功，解析响应数据
                UserLoginResponse bindResponse = new Gson().fromJson(response, UserLoginResponse.class);
                // A null parse, for example from an empty body, shows the failure toast. A non-"1"
                // code goes to NetActionHelper.
                if (bindResponse != null) {
                    if ("1".equals(bindResponse.getRet_code())) {
                        if (bindResponse.getShareGuideItem() != null) {
                            // 如果响应中包含分享引导信息并且其中的isShowGuide字段为1
                            if (1 == bindResponse.getShareGuideItem().getIsShowGuide()) {
                                MyApplication.showArticleListGuide = bindResponse.getShareGuideItem().getIsShowGuide();
                                MyApplication.showArticleListGuideMaskTopPic = bindResponse.getShareGuideItem().getMaskTopPic() + "";
                                MyApplication.showArticleListGuideMaskBottomPic = bindResponse.getShareGuideItem().getMaskBottomPic() + "";
                                MyApplication.showArticleListGuideUserCenterPop = bindResponse.getShareGuideItem().getUserCenterPop() + "";
                            }
                        }

                        if (bindResponse.getGuideDownloadAppProp() != null) {
                            MyApplication.mShareDownloadDialogBean = bindResponse.getGuideDownloadAppProp();
                        }
                        // Saved before navigating, so the stored data is in place whichever branch
                        // runs next.
                        UserInfoManager.getInstance().saveMobile(phone);  // 存储手机号
                        UserInfoManager.getInstance().saveLoginInfo(bindResponse);  // 存储账号信息

                        // 登录成功后，进行页面跳转
                        if (getType(HezBP.this) == 0) {
                            // This goes through the static wrapper, which calls jumpToHome on the
                            // given instance and starts HezMain in a cleared task.
                            callJumpToHome(HezBP.this);
                        } else if (getType(HezBP.this) == 1) {
                            JkEventBus.get().postEvent(new EventRefreshTxBind());
                        }
                        finish();
                    } else {
                        NetActionHelper.getInstance().action(HezBP.this, bindResponse);
                    }
                } else {
                    JkToastUtils.showCenterToast("绑定失败:获取用户数据为空");
                }
            }

            /**
             * 请求失败回调
             */
            @Override
            public void onReqFailed(String errMsg) {
                // A transport failure only shows a toast, and the form stays filled for another
                // try.
                JkToastUtils.showCenterToast("绑定失败: " + errMsg);
            }
        });

    }

    /**
     * 跳转主页
     */
    public final void jumpToHome() {
        Intent intent = new Intent(HezBP.this, HezMain.class);
        // CLEAR_TASK with NEW_TASK removes this screen from the task, so back does not return to
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 点击事件处理
     *
     * @param view 点击的视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_verify_password_toggle: // 密码可见性切换按钮
                // Switches the flag, the icon and the transformation together, and moves the
                // cursor to the end after each switch.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordToggle.setImageResource(R.drawable.ic_eye_close); // 设置关闭眼睛图标
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                } else {
                    passwordVisible = true;
                    passwordToggle.setImageResource(R.drawable.ic_eye_open); // 设置打开眼睛图标
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordInput.setSelection(passwordInput.getText().length());
                }
                break;
            case R.id.back_layout: // 返回按钮
                finish();
                break;
            case R.id.no_verify_submit_button: // 提交按钮
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请输入手机号");
                    break;
                }
                // The length check uses the trimmed text and counts 11 characters without checking
                // that they are digits.
                if (phoneInput.getText().toString().trim().length() != 11) {
                    JkToastUtils.showCenterToast("请输入正确手机号");
                    break;
                }
                // This comparison uses the untrimmed text of both fields, so they must match
                // exactly, spaces included.
                if (!TextUtils.equals(phoneInput.getText().toString(), repeatPhoneInput.getText().toString())) {
                    JkToastUtils.showCenterToast("两次输入的手机号不一致");
                    break;
                }

                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请输入密码");
                    break;
                }

                String password = passwordInput.getText().toString().trim();
                try {
                    // The password is encrypted before the dialog opens, so an encryption error
                    // prints its stack trace and the dialog never appears.
                    String encData = CryptoUtils.encrypt(password);
                    String phone = phoneInput.getText().toString().trim();
                    // The phone captured here is what the dialog shows. onConfirm reads both
                    // fields again instead of reusing these values.
                    new BindConfirmDialog(this, phone, new BindConfirmDialog.Callback() {
                        @Override
                        public void onConfirm() {
                            //确定绑定
                            callBindPhone(HezBP.this, getPhoneInput(HezBP.this).getText().toString().trim(), getRepeatPhoneInput(HezBP.this).getText().toString(), encData);
                        }

                        // Cancelling sends nothing and leaves the inputs in place.
                        @Override
                        public void onCancel() {
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 获得页面传参的页面类型
     *
     * @return type
     */
    public static int getType(HezBP activity) {
        // The success callback reads the launch type of the given instance through this accessor.
        return activity.type;

    }

    /**
     * The confirm callback reads the phone field through this accessor.
     */
    public static EditText getPhoneInput(HezBP activity) {
        return activity.phoneInput;

    }

    /**
     * The confirm callback reads the repeat field through this accessor.
     */
    public static EditText getRepeatPhoneInput(HezBP activity) {
        return activity.repeatPhoneInput;

    }

    /**
     * The dialog's onConfirm calls bindPhone on the given activity through this wrapper.
     */
    public static void callBindPhone(HezBP activity, String phone, String repeatPhone, String password) {
        activity.bindPhone(phone, repeatPhone, password);

    }

    public static void callJumpToHome(HezBP activity) {
        activity.jumpToHome();
    }
}
