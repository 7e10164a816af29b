/*
 * Lets a user enter a phone number, an SMS code and a password, and posts them with device details
 * to the server's bind endpoint. A send-code tap checks the number, locks the button, starts a
 * 60-second countdown and asks for a code, and a failed code request ends the countdown early. A
 * submit tap checks the phone and password, encrypts the password with CryptoUtils and calls
 * bindPhone. On a "1" ret_code the response is stored in UserInfoManager and MyApplication
 * statics. The "type" extra then decides between starting HezMain in a cleared task (0) and
 * posting EventRefreshTxBind (1), and the screen finishes.
 */
package com.fendezo.axz.core.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendezo.axz.R;
import com.fendezo.axz.core.HezMain;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.model.event.EventRefreshTxBind;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.BindPhoneRequest;
import com.fendezo.axz.core.net.request.PhoneCodeRequest;
import com.fendezo.axz.core.net.response.BaseResponseData;
import com.fendezo.axz.core.net.response.UserLoginResponse;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.utils.JkDeviceUtils;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libcommon.utils.JkMacUtil;
import com.zenreren.libcommon.utils.JkPhoneUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.base.common.util.CryptoUtils;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.NetworkTypeHelper;
import app.share.base.common.util.UserInfoManager;

import java.util.Map;
import java.util.WeakHashMap;

public class HezB extends BaseActivity implements View.OnClickListener {
    /**
     * 返回按钮布局
     */
    public LinearLayout backLayout;
    /**
     * 标题文本
     */
    public TextView titleText;
    /**
     * 发送验证码按钮
     */
    public TextView sendCodeButton;
    /**
     * 手机号输入框
     */
    public EditText phoneInput;
    /**
     * 验证码输入框
     */
    public EditText smsCodeInput;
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
     * 验证码倒计时计时器
     */
    public CountDownTimer timer = new CountDownTimer(60000, 1000) {
        // Runs about once a second, and the integer division floors the remaining milliseconds, so
        // 59400 ms shows "59S".
        public void onTick(long millisUntilFinished) {
            sendCodeButton.setText(millisUntilFinished / 1000 + "S");

        }

        // The button is made clickable again here, after the full 60 s, or at once when the code
        // request fails.
        public void onFinish() {
            sendCodeButton.setClickable(true);
            sendCodeButton.setText("获取验证码");

        }
    };

    /**
     * 页面类型（登陆或绑定）
     */
    public int type = 0;

    /**
     * 密码可见状态
     */
    public boolean passwordVisible = false; // 密码是否可见

    @Override
    public int onLayoutView() { return R.layout.activity_bind_phone; }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When there are no extras or no "type" key, type stays 0, so the screen uses the
            // login label and, on success, jumps home.
            type = bundle.getInt("type", 0);
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so that no tick writes to the views after destroy.
        timer.cancel();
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

        // 初始化发送验证码的按钮
        sendCodeButton = findViewById(R.id.send_code_button);
        sendCodeButton.setOnClickListener(this); // 设置按钮点击事件监听器

        // 初始化手机号、验证码和密码的输入框
        phoneInput = findViewById(R.id.phone_input);
        smsCodeInput = findViewById(R.id.sms_code_input);
        passwordInput = findViewById(R.id.password_input);

        // 初始化提交按钮
        submitButton = findViewById(R.id.submit_button);

        // 初始化密码可见性切换按钮
        passwordToggle = findViewById(R.id.password_toggle);

        RelativeLayout verifyLayout = findViewById(R.id.rl_verify);

        // 设置视图点击事件监听器
        submitButton.setOnClickListener(this); // 设置提交按钮点击事件监听器
        passwordToggle.setOnClickListener(this); // 设置密码可见性切换按钮点击事件监听器
        backLayout.setOnClickListener(this);     // 设置返回按钮点击事件监听器

        // 根据 type 的不同值设置提交按钮的文本
        if (type == 0) {
                // Any type other than 0, not only 1, gets the bind label.
                submitButton.setText("登陆"); // 若为登录
        } else {
                submitButton.setText("绑定"); // 若为绑定
        }

        // 密码输入框的字符过滤器，禁止输入空格
        passwordInput.setFilters(new InputFilter[]{
                new InputFilter() {
                    // An insertion that is exactly one space is replaced with empty text.
                    // Returning null accepts any other source as typed.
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
    public final void bindPhone(String phone, String smscode, String password) {
        // Builds one request from the session token and user id, the entered values and device
        // data, then posts it. The password argument arrives already encrypted by onClick.
        BindPhoneRequest bindPhoneRequest = new BindPhoneRequest();

        bindPhoneRequest.setToken(UserInfoManager.getInstance().getToken());
        bindPhoneRequest.setUserid(UserInfoManager.getInstance().getUserId());

        // imei stays an empty string when READ_PHONE_STATE is not granted on API 23 and above, and
        // the request is still sent.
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
        bindPhoneRequest.setSmscode(smscode);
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

        // The JSON body and the sppid signature are both made from the same filled request object,
        // so every field must be set above this point to be in both.
        Gson gson = new Gson();
        String requestJson = gson.toJson(bindPhoneRequest);
        String sppid = RequestSigner.sign(bindPhoneRequest);

        Map<String, String> headers = new WeakHashMap<>();
        headers.put("sppid", sppid);

        Map<String, String> params = new WeakHashMap<>();
        // The JSON string is passed as the only parameter, under an empty key, alongside the
        // signature header.
        params.put("", requestJson);

        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/mobile/bind", headers, params, new IJkHttpCallback() {
            @Override
            public void onReqSuccess(String response) {
                // 请求成功，解析响应数据
                UserLoginResponse bindResponse = new Gson().fromJson(response, UserLoginResponse.class);
                if (bindResponse != null) {
                    if ("1".equals(bindResponse.getRet_code())) {
                        // The guide values are copied into the MyApplication statics only when
                        // isShowGuide equals 1. Otherwise the statics keep whatever values they
                        // had before.
                        if (bindResponse.getShareGuideItem() != null) {
                            // 如果响应中包含分享引导信息并且其中的isShowGuide字段为1
                            if (1 == bindResponse.getShareGuideItem().getIsShowGuide()) {
                                MyApplication.showArticleListGuide = bindResponse.getShareGuideItem().getIsShowGuide();
                                // Adding "" turns each value into a String, so a null field
                                // becomes the text "null".
                                MyApplication.showArticleListGuideMaskTopPic = bindResponse.getShareGuideItem().getMaskTopPic() + "";
                                MyApplication.showArticleListGuideMaskBottomPic = bindResponse.getShareGuideItem().getMaskBottomPic() + "";
                                MyApplication.showArticleListGuideUserCenterPop = bindResponse.getShareGuideItem().getUserCenterPop() + "";
                            }
                        }

                        if (bindResponse.getGuideDownloadAppProp() != null) {
                            MyApplication.mShareDownloadDialogBean = bindResponse.getGuideDownloadAppProp();
                        }
                        // The mobile and login data are saved before the type branch, so they are
                        // in place whether HezMain starts or the event is posted.
                        UserInfoManager.getInstance().saveMobile(phone);  // 存储手机号
                        UserInfoManager.getInstance().saveLoginInfo(bindResponse);  // 存储账号信息

                        // 登录成功后，进行页面跳转
                        if (getType(HezB.this) == 0) {
                            jumpToHome();
                        } else if (getType(HezB.this) == 1) {
                            JkEventBus.get().postEvent(new EventRefreshTxBind());
                        }
                        // The screen finishes in every success case, after the navigation or the
                        // event.
                        finish();
                    } else {
                        // Any ret_code other than "1" is passed to NetActionHelper together with
                        // this activity.
                        NetActionHelper.getInstance().action(HezB.this, bindResponse);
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
                // A transport failure only shows a toast, and the inputs stay as they are so the
                // user can submit again.
                JkToastUtils.showCenterToast("绑定失败: " + errMsg);
            }
        });

    }

    /**
     * 发送验证码
     */
    public final void startSendCode() {
        // The button is made unclickable before the request goes out, so taps during the countdown
        // are ignored until onFinish sets it clickable again.
        sendCodeButton.setClickable(false);
        timer.start(); // 开始倒计时
        String phone =
                phoneInput.getText().toString().trim();
        // The phone is sent trimmed, as onClick validated it.
        requestSmsCode(phone);
    }

    /**
     * 跳转主页
     */
    public final void jumpToHome() {
        Intent intent = new Intent(HezB.this, HezMain.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this one included,
        // so back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 请求短信验证码
     */
    public final void requestSmsCode(String phone) {
        // Asks for a code for the given number under the current session, with codetype fixed at
        // "1".
        PhoneCodeRequest phoneRequest = new PhoneCodeRequest();
        phoneRequest.setToken(UserInfoManager.getInstance().getToken());
        phoneRequest.setUserid(UserInfoManager.getInstance().getUserId());
        phoneRequest.setCodetype("1");
        phoneRequest.setMobile(phone);

        Gson gson = new Gson();
        String requestJson = gson.toJson(phoneRequest);
        String sppid = RequestSigner.sign(phoneRequest);
        Map<String, String> headers = new WeakHashMap<>();
        headers.put( "sppid", sppid);

        Map<String, String> params = new WeakHashMap<>();
        params.put( "", requestJson);
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/mobile/smscode", headers, params, new IJkHttpCallback() {
            @Override
            public void onReqSuccess(String response) {
                // 解析返回的 JSON
                BaseResponseData phoneCodeResponse = new Gson().fromJson(response, BaseResponseData.class);

                // A "1" result does nothing more, because the countdown is already running. A null
                // parse is ignored without a toast.
                if (phoneCodeResponse != null) {
                    if (!"1".equals(phoneCodeResponse.getRet_code())) {
                        NetActionHelper.getInstance().action(HezB.this, phoneCodeResponse);
                    }
                }

            }


            /**
             * 请求失败回调
             */
            @Override
            public void onReqFailed(String errMsg) {
                // A code that never went out can be asked for again at once.
                JkToastUtils.showCenterToast("获取验证码失败: " + errMsg);
                // cancel stops further ticks but does not call onFinish, so onFinish is called
                // directly to make the button clickable and restore its label.
                timer.cancel();
                timer.onFinish();
            }
        });
    }

    /**
     * 点击事件处理
     *
     * @param view 点击的视图
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.password_toggle: // 密码可见性切换按钮
                // The flag, the eye icon and the transformation change together. setSelection
                // keeps the cursor at the end of the text after the switch.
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
            case R.id.send_code_button: // 发送验证码按钮
                // Both checks use the trimmed text. " 12345678901 " passes because only the count
                // of 11 characters is checked, not whether they are digits.
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请输入手机号");
                    break;
                }
                if (phoneInput.getText().toString().trim().length() != 11) {
                    JkToastUtils.showCenterToast("请输入正确手机号");
                    break;
                }
                startSendCode();
                break;
            case R.id.submit_button: // 提交按钮
                // The submit tap repeats the phone checks and then needs a non-blank password. The
                // SMS code is passed trimmed, as typed.
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请输入手机号");
                    break;
                }
                if (phoneInput.getText().toString().trim().length() != 11) {
                    JkToastUtils.showCenterToast("请输入正确手机号");
                    break;
                }

                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请输入密码");
                    break;
                }

                String password = passwordInput.getText().toString().trim();
                try {
                    // Only the encrypted form goes to bindPhone. If encrypt throws, the stack
                    // trace is printed and no request is sent.
                    String encData = CryptoUtils.encrypt(password);
                    bindPhone(phoneInput.getText().toString().trim(), smsCodeInput.getText().toString().trim(), encData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    public static TextView getSendCodeButton(HezB activity) {
        return activity.sendCodeButton;
    }

    /**
     * 获得页面传参的页面类型
     *
     * @return type
     */
    public static int getType(HezB activity) {
        // A static accessor that the bind callback uses to read the launch type of the given
        // instance.
        return activity.type;

    }

    public static void callJumpToHome(HezB activity) {
        activity.jumpToHome();
    }
}
