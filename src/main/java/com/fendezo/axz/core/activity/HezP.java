/*
 * Runs the phone-number and password login screen, along with a hidden debug panel for choosing a
 * server domain. The login button checks that both fields are non-blank, encrypts the trimmed
 * password with CryptoUtils and passes it to loginWithPhone. loginWithPhone fills a
 * PhoneLoginRequest with device details, signs it into an "sppid" header and posts its JSON to the
 * host's /login/mobile path. A reply with ret_code "1" copies guide, city, feedback and bind-type
 * values into static MyApplication fields, saves the user and replaces the task with the main
 * screen. Any other reply is saved and handed to NetActionHelper. Five taps within one second
 * reveal the debug panel, and a matching code there unlocks radio buttons that store a domain
 * index in shared preferences.
 */
package com.fendezo.axz.core.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendezo.axz.R;
import com.fendezo.axz.core.HezMain;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.PhoneLoginRequest;
import com.fendezo.axz.core.net.response.UserLoginResponse;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.utils.JkDeviceUtils;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libcommon.utils.JkMacUtil;
import com.zenreren.libcommon.utils.JkPhoneUtils;
import com.zenreren.libcommon.utils.JkSharedPreUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.base.common.util.AccountUtils;
import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.CryptoUtils;
import app.share.base.common.util.NetworkTypeHelper;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.UserInfoManager;

import java.util.WeakHashMap;

public class HezP extends BaseActivity implements View.OnClickListener {
    /**
     * 手机号登录模块
     */
    public String loginTag = "手机号登录";

    // 顶部导航返回布局
    public LinearLayout backLayout;

    // 页面标题
    public TextView titleText;

    // 手机号输入框
    public EditText phoneEdit;

    // 密码输入框
    public EditText passwordEdit;

    // 登录按钮
    public TextView loginButton;

    // 用户协议文本
    public TextView agreementText;

    // 密码显示/隐藏切换图标
    public ImageView passwordToggleImage;

    // 密码可见性状态标记
    public boolean passwordVisible = false;

    // 调试面板触发区域布局
    public LinearLayout debugTriggerLayout;

    // 调试面板布局
    public LinearLayout debugPanel;

    // 密钥输入框
    public EditText secretCodeEdit;

    // 确认密钥按钮
    public TextView confirmSecretButton;

    // 域名单选框组
    public RadioGroup domainRadioGroup;

    // 默认域名单选按钮
    public RadioButton radioDomainDefault;

    // 第一个备用域名单选按钮
    public RadioButton radioDomainFirst;

    // 第二个备用域名单选按钮
    public RadioButton radioDomainSecond;

    // 点击事件时间戳数组，用于计算点击次数
    public long[] clickTimes = null;

    /**
     * Only sets the status bar and binds views. No request is sent until the login button is
     * pressed.
     */
    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        // 设置状态栏颜色为透明
        initStatusBar(android.R.color.transparent);

        // 初始化视图
        initViews();
    }

    @Override
    public int onLayoutView() {
        return R.layout.activity_phone_login;
    }


    /**
     * 根据密钥检查结果设置域名配置界面的可见性
     *
     * @param secretCode 用户输入的密钥
     */
    public final void checkSecretCode(String secretCode) {
        // Hides the keyboard before any outcome, including the empty-code and wrong-code toasts.
        hideSoftKeyboard(this);

        // Empty input only shows a toast and changes nothing on screen.
        if (TextUtils.isEmpty(secretCode)) {
            JkToastUtils.showCenterToast("不知道暗号，不能获取宝藏!");
            return;
        }

        // Only an exact match hides the code panel and shows the domain group. The radio listeners
        // are attached here, so they react only after a successful check.
        if ("1602".equals(secretCode)) {
            debugPanel.setVisibility(View.GONE);
            domainRadioGroup.setVisibility(View.VISIBLE);

            // 域名选择监听
            radioDomainDefault.setOnClickListener(this);
            radioDomainFirst.setOnClickListener(this);
            radioDomainSecond.setOnClickListener(this);

            // Checks the radio that matches the stored index, which is 0 when nothing has been
            // saved. Any stored value other than 0, 1 or 2 leaves all three radios as they were.
            int finalDomain = JkSharedPreUtils.getPreferenceInteger("sp_app_static_final_domain", 0);
            if (finalDomain == 0) {
                radioDomainDefault.setChecked(true);
                radioDomainFirst.setChecked(false);
                radioDomainSecond.setChecked(false);
            } else if (1 == finalDomain) {
                radioDomainDefault.setChecked(false);
                radioDomainFirst.setChecked(true);
                radioDomainSecond.setChecked(false);
            } else if (2 == finalDomain) {
                radioDomainDefault.setChecked(false);
                radioDomainFirst.setChecked(false);
                radioDomainSecond.setChecked(true);
            }
        } else {
            JkToastUtils.showCenterToast("不知道暗号别瞎输入！");
        }
    }


    /**
     * Binds all views and click listeners except the domain radios, which checkSecretCode wires.
     * The filter at the end returns "" for an input chunk that is exactly one space, which drops
     * it, and null for anything else, which keeps the chunk unchanged. So a single typed space is
     * rejected, but a pasted "a b" keeps its space.
     */
    public final void initViews() {
        backLayout = findViewById(R.id.backLayout);
        backLayout.setOnClickListener(this);

        titleText = findViewById(R.id.titleText);
        titleText.setText("手机号登录");

        phoneEdit = findViewById(R.id.phoneEdit);
        passwordEdit = findViewById(R.id.passwordEdit);

        loginButton = findViewById(R.id.loginButton);

        agreementText = findViewById(R.id.agreementText);

        passwordToggleImage = findViewById(R.id.passwordToggleImage);

        // 调试面板相关控件初始化
        debugTriggerLayout = findViewById(R.id.debugTriggerLayout);
        debugPanel = findViewById(R.id.debugPanel);
        secretCodeEdit = findViewById(R.id.secretCodeEdit);
        confirmSecretButton = findViewById(R.id.confirmSecretButton);

        domainRadioGroup = findViewById(R.id.domainRadioGroup);
        radioDomainDefault = findViewById(R.id.radioDomainDefault);
        radioDomainFirst = findViewById(R.id.radioDomainFirst);
        radioDomainSecond = findViewById(R.id.radioDomainSecond);

        // 设置监听器
        debugTriggerLayout.setOnClickListener(this);
        confirmSecretButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        passwordToggleImage.setOnClickListener(this);

        // 禁止密码中输入空格
        passwordEdit.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend)
                -> " ".contentEquals(source) ? "" : null});
    }

    /**
     * 处理调试区域的快速点击事件
     * 5次快速点击显示调试面板
     */
    public final void handleSecretTap() {
        // The array is created lazily and set back to null after a reveal, so each reveal needs
        // five fresh taps.
        if (clickTimes == null) {
            clickTimes = new long[5];
        }

        // 点击操作次数有限制 每次点击记录时间戳，模拟栈操作，
        // 把指定范围的元素向前平移(覆盖)一个单位，数组长度不变
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        // 记录最新一次点击事件的事件戳
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

        // Example: taps at 10000, 10200, 10400, 10600 and 10800 leave 10000 in slot 0, and 10800 -
        // 10000 = 800 ≤ 1000, so the panel opens. If the first tap was at 9700 instead, the gap is
        // 1100 and nothing happens; the next tap shifts 9700 out and compares against 10200.
        if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000) {
            clickTimes = null;
            debugPanel.setVisibility(View.VISIBLE);
        }
    }

    public final void loginWithPhone(String phone, String password) {
        String deviceId;

        // From API 23 the phone-state permission is granted at runtime, so the IMEI is read only
        // when it is granted and an empty string is sent otherwise. Older systems grant
        // permissions at install, so the IMEI is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                deviceId = JkPhoneUtils.getIMEI();
            } else {
                deviceId = "";
            }
        } else {
            // 低版本手机
            deviceId = JkPhoneUtils.getIMEI();
        }

        PhoneLoginRequest request = new PhoneLoginRequest();
        request.setMobile(phone);
        request.setPwd(password);
        request.setSysver(JkDeviceUtils.getSDKVersionName());
        request.setImei(deviceId);
        request.setMac(JkMacUtil.get().getMac());
        request.setAndroidid(JkPhoneUtils.readAndroidId());
        request.setNetworktype(NetworkTypeHelper.getNetworkType(AppGlobals.Companion.getApplication()));
        request.setOperator(JkPhoneUtils.getSimOperatorName());
        request.setMobilemode(JkPhoneUtils.getMobileModel());
        request.setMobilebrand(JkPhoneUtils.getMobileBrand());
        request.setSim(JkPhoneUtils.getSimOperator());

        // The JSON body and the sppid signature are both built from the same request object. The
        // JSON goes out as the only entry in params.
        Gson gson = new Gson();
        String json = gson.toJson(request);

        String sppid = RequestSigner.sign(request);
        WeakHashMap<String, String> header = new WeakHashMap<>();
        header.put("sppid", sppid);
        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", json);

        JkHttpProcessor.getInstance().post(
                AppUrl.getHOST() + "/login/mobile",
                header,
                params,
                new IJkHttpCallback() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        JkLogUtils.e(loginTag, "onError: ==========================" + errorMsg);
                    }

                    @Override
                    public void onReqSuccess(String response) {
                        JkLogUtils.e(loginTag, "onSuccess: ==========================" + response);

                        Gson gson = new Gson();
                        // Gson returns null for an empty body, which leads to the "data empty"
                        // toast in the outer else.
                        UserLoginResponse userLoginResponse = gson.fromJson(response, UserLoginResponse.class);

                        if (userLoginResponse != null) {
                            // A ret_code of "1" means success; any other code goes to the else
                            // branch.
                            if ("1".equals(userLoginResponse.getRet_code())) {
                                AccountUtils.onLoginSuccess();
                                // 保存引导信息
                                if (userLoginResponse.getShareGuideItem() != null) {
                                    // The guide fields are copied only when isShowGuide is 1. The
                                    // "" + prefix turns each value into a String, so a null value
                                    // becomes the text "null".
                                    if (1 == userLoginResponse.getShareGuideItem().getIsShowGuide()) {
                                        MyApplication.showArticleListGuide = userLoginResponse.getShareGuideItem().getIsShowGuide();
                                        MyApplication.showArticleListGuideMaskTopPic = "" + userLoginResponse.getShareGuideItem().getMaskTopPic();
                                        MyApplication.showArticleListGuideMaskBottomPic = "" + userLoginResponse.getShareGuideItem().getMaskBottomPic();
                                        MyApplication.showArticleListGuideUserCenterPop = "" + userLoginResponse.getShareGuideItem().getUserCenterPop();
                                    }
                                }

                                // 用户城市ID
                                if (userLoginResponse.getUserupTypeinfo() != null) {
                                    MyApplication.mCityTypeId = userLoginResponse.getUserupTypeinfo().getTypeid();
                                    MyApplication.mCityTypeName = userLoginResponse.getUserupTypeinfo().getTypename();
                                }

                                // 反馈描述
                                MyApplication.feedback_desc = userLoginResponse.getFeedback_desc();

                                // 用户手机号绑定跳转类型
                                MyApplication.userBindPhonePageType = userLoginResponse.getBindMobileType();

                                // The static fields are set before the user is saved and before
                                // the main screen starts, so both see the new values.
                                UserInfoManager.getInstance().saveLoginInfo(userLoginResponse);
                                AccountUtils.setPackageName(userLoginResponse.getPackageName());
                                AccountUtils.setShareSolution(userLoginResponse.getShareSolution());   //设置分享方案
                                // Starts the main screen and then finishes this activity.
                                startMainActivity();
                                HezP.this.finish();
                            } else {
                                // Even a non-success reply is saved before NetActionHelper
                                // receives it together with this activity.
                                UserInfoManager.getInstance().saveLoginInfo(userLoginResponse);
                                NetActionHelper.getInstance().action(HezP.this, userLoginResponse);
                            }
                        } else {
                            JkToastUtils.showCenterToast("手机号登录失败:获取用户数据为空");
                        }
                    }
                }
        );
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        switch (v.getId()) {
            // 顶部导航返回按钮
            case R.id.backLayout:
                finish();
                break;

            // 用户协议
            case R.id.agreementText:
                ArticleRouter.getInstance().openAgreementPage(HezP.this);
                break;

            // 切换密码可见性状态
            case R.id.passwordToggleImage:
                // Flips the password between masked and plain text and swaps the eye icon to
                // match.
                if (passwordVisible) {
                    // 隐藏密码
                    passwordVisible = false;
                    passwordToggleImage.setImageResource(R.mipmap.unsee);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // 保持光标在末尾
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    // 显示密码
                    passwordToggleImage.setImageResource(R.mipmap.see);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                    // 保持光标在末尾
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                break;

            // 密钥确认按钮
            case R.id.confirmSecretButton:
                checkSecretCode(secretCodeEdit.getText().toString());
                break;

            // 调试功能触发区域
            case R.id.debugTriggerLayout:
                handleSecretTap();
                break;

            // 登录按钮
            case R.id.loginButton:
                // Both fields are trimmed before the blank check. The trimmed phone number and the
                // trimmed, encrypted password are what get sent.
                if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请输入手机号");
                } else if (TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请输入密码");
                } else {
                    String password = passwordEdit.getText().toString().trim();
                    // If encryption throws, the stack trace is printed and no request is sent.
                    try {
                        String encodedPwd = CryptoUtils.encryptPassword(password);
                        // Logs only a marker, never the encrypted value.
                        JkLogUtils.e(loginTag, "onClick: encodedPwd============");
                        loginWithPhone(phoneEdit.getText().toString().trim(), encodedPwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // 默认域名切换按钮
            case R.id.radioDomainDefault:
                switchDomain(0);
                break;
            // 第一个备用域名切换按钮
            case R.id.radioDomainFirst:
                switchDomain(1);
                break;
            // 第二个备用域名切换按钮
            case R.id.radioDomainSecond:
                switchDomain(2);
                break;

            default:
                break;
        }
    }

    /**
     * 切换域名环境
     *
     * @param domainType 域名类型：0-默认域名，1-第一备用域名，2-第二备用域名
     */
    public final void switchDomain(int domainType) {
        // Writes the key that checkSecretCode reads. Hiding the radio group here removes the last
        // visible debug control, because the code panel was already hidden.
        JkSharedPreUtils.setPreferenceInteger("sp_app_static_final_domain", domainType);

        JkToastUtils.showCenterToast("环境修改成功，完全退出app生效！");
        domainRadioGroup.setVisibility(View.GONE);
    }

    /**
     * Both branches make the same hide call and differ only in the log line. With no focused view,
     * getCurrentFocus returns null, and the resulting exception is caught and logged.
     */
    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);

            if (inputMethodManager.isActive()) {
                Log.i("DialogFragment", "HideSoftKeyBoard: true -----");
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                Log.i("Fragment", "HideSoftKeyBoard: false ----- ");
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {
            Log.i("DialogFragment", "HideSoftKeyBoard: ex = " + ex.getMessage());
        }
    }

    /**
     * 跳转到Home界面
     */
    public final void startMainActivity() {
        Intent intent = new Intent(this, HezMain.class);
        // NEW_TASK | CLEAR_TASK drops the whole back stack, so Back cannot return to the login.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
