/*
 * Resets a forgotten password by phone. The send-code button starts a 60-second CountDownTimer and
 * calls requestSmsCode with code type "2". The submit button validates phone, code and password,
 * encrypts the password with CryptoUtils and calls resetPassword. resetPassword adds device
 * details to a signed request. On a ret_code of "1" it copies guide and download-dialog settings
 * into MyApplication, saves the login through UserInfoManager and restarts at HezMain in a cleared
 * task. The timer is shared by the countdown, the SMS failure callback and onDestroy.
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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.fendezo.axz.R;
import com.fendezo.axz.core.HezMain;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.BindPhoneRequest;
import com.fendezo.axz.core.net.request.PhoneCodeRequest;
import com.fendezo.axz.core.net.response.BaseResponseData;
import com.fendezo.axz.core.net.response.UserLoginResponse;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.utils.JkDeviceUtils;
import com.zenreren.libcommon.utils.JkMacUtil;
import com.zenreren.libcommon.utils.JkPhoneUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.base.common.util.CryptoUtils;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.NetworkTypeHelper;
import app.share.base.common.util.UserInfoManager;

import java.util.WeakHashMap;

public class HezF extends BaseActivity implements View.OnClickListener {

    public LinearLayout backLayout;

    public TextView titleView;

    public EditText phoneInput;
    public EditText codeInput;
    public EditText pwdInput;
    public TextView submitView;
    public TextView sendCodeView;

    /**
     * Runs 60 seconds with a tick every 1000 ms. The label shows whole seconds left by integer
     * division, so 45300 ms remaining reads "45S". onFinish restores the label and makes the
     * button clickable again, and requestSmsCode's failure path calls it directly to end the wait
     * early.
     */
    public CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onFinish() {
            sendCodeView.setClickable(true);
            sendCodeView.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {

            sendCodeView.setText(millisUntilFinished / 1000 + "S");
        }

    };

    public ImageView pwdToggleView;

    /**
     * Tracks whether the password is shown as plain text. It starts false, so the first tap on the
     * toggle takes the show branch.
     */
    public boolean pwdVisible = false;


    @Override
    public void onCreateAfter(@Nullable Bundle savedInstanceState) {

        initStatusBar(android.R.color.transparent);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so that no tick writes to the views after destroy.
        countDownTimer.cancel();
    }

    @Override
    public int onLayoutView() {
        return R.layout.laccard_acti_forgot_pwd;
    }


    public final void initViews() {

        backLayout = findViewById(R.id.back);

        titleView = findViewById(R.id.title_tv);
        titleView.setText("忘记密码");

        sendCodeView = findViewById(R.id.send_code);
        sendCodeView.setOnClickListener(this);

        phoneInput = findViewById(R.id.phone_num);
        phoneInput.setHint("请输入已绑定手机号");
        codeInput = findViewById(R.id.code);
        pwdInput = findViewById(R.id.password);

        submitView = findViewById(R.id.submit);

        pwdToggleView = findViewById(R.id.password_switch);


        submitView.setOnClickListener(this);
        pwdToggleView.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // Only an insertion that is exactly one space is dropped. Longer pasted text keeps any
        // spaces it contains.
        pwdInput.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            return (" ".equals(source.toString())) ? "" : null;
        }});

    }


    /**
     * The button is disabled and the timer started before the request goes out. A second tap
     * during the countdown cannot send another code; a failed request ends the countdown.
     */
    public final void startCountDown() {
        sendCodeView.setClickable(false);
        countDownTimer.start();

        // The trimmed text is sent, as the reset sends it.
        requestSmsCode(phoneInput.getText().toString().trim());
    }

    /**
     * 重置密码
     */
    public final void resetPassword(String mobile, String smscode, String pwd) {

        // On API 23 and above, the IMEI is read only when READ_PHONE_STATE is already granted. No
        // permission is requested here, and without it an empty string is sent. Below API 23 it is
        // read directly.
        String imei;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                imei = JkPhoneUtils.getIMEI();
            } else {
                imei = "";
            }

        } else {
            imei = JkPhoneUtils.getIMEI();
        }


        // Although typed as BindPhoneRequest, this carries the reset data: mobile, SMS code,
        // encrypted password and the device fields below.
        BindPhoneRequest loginRequest = new BindPhoneRequest();

        loginRequest.setMobile(mobile);
        loginRequest.setSmscode(smscode);
        loginRequest.setPwd(pwd);
        // 系统版本号
        loginRequest.setSysver(JkDeviceUtils.getSDKVersionName());
        // 手机的imei码
        loginRequest.setImei(imei);
        loginRequest.setMac(JkMacUtil.get().getMac());
        // 获取设备的Android_Id
        loginRequest.setAndroidid(JkPhoneUtils.readAndroidId());
        // 获取网络类型
        loginRequest.setNetworktype(NetworkTypeHelper.getNetworkType(AppGlobals.Companion.getApplication()));
        // 获取运营商名称
        loginRequest.setOperator(JkPhoneUtils.getSimOperatorName());
        // 获取手机型号
        loginRequest.setMobilemode(JkPhoneUtils.getMobileModel());
        // 品牌名称
        loginRequest.setMobilebrand(JkPhoneUtils.getMobileBrand());
        loginRequest.setSim(JkPhoneUtils.getSimOperator());


        Gson gson = new Gson();
        String jsonString = gson.toJson(loginRequest);
        // The object that is signed and the one that is serialized are the same request, with
        // every field already set.
        String sppid = RequestSigner.sign(loginRequest);

        WeakHashMap<String, String> headers = new WeakHashMap();
        headers.put("sppid", sppid);

        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", jsonString);

        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/mobile/resetPwd", headers,
                params, new IJkHttpCallback() {
                    @Override
                    public void onReqSuccess(String responseString) {

                        Gson gson = new Gson();
                        UserLoginResponse responseData = gson.fromJson(responseString, UserLoginResponse.class);
                        // A null parse result, which Gson returns for an empty response body, gets
                        // its own toast instead of reaching NetActionHelper.
                        if (responseData != null) {
                            if ("1".equals(responseData.getRet_code())) {

                                // Guide fields are copied only when isShowGuide is 1; otherwise
                                // MyApplication keeps whatever values it held before. Each + ""
                                // turns the value into a String for the string fields.
                                if (null != responseData.getShareGuideItem() && 1 == responseData.getShareGuideItem().getIsShowGuide()) {
                                    MyApplication.showArticleListGuide = responseData.getShareGuideItem().getIsShowGuide();
                                    MyApplication.showArticleListGuideMaskTopPic = responseData.getShareGuideItem().getMaskTopPic() + "";
                                    MyApplication.showArticleListGuideMaskBottomPic = responseData.getShareGuideItem().getMaskBottomPic() + "";
                                    MyApplication.showArticleListGuideUserCenterPop = responseData.getShareGuideItem().getUserCenterPop() + "";
                                }

                                // 分享APP下载弹窗配置
                                if (null != responseData.getGuideDownloadAppProp()) {
                                    MyApplication.mShareDownloadDialogBean = responseData.getGuideDownloadAppProp();
                                }

                                // 保存登录数据
                                UserInfoManager.getInstance().saveLoginInfo(responseData);

                                startMainActivity();
                                finish();

                            } else {
                                // Any code other than "1" leaves the user on this form, with
                                // NetActionHelper handling the response.
                                NetActionHelper.getInstance().action(HezF.this, responseData);
                            }
                        } else {
                            JkToastUtils.showCenterToast("修改密码失败:用户数据为空");
                        }
                    }

                    @Override
                    public void onReqFailed(String errString) {
                        JkToastUtils.showCenterToast("修改密码失败: " + errString);
                    }
                });
    }

    public final void startMainActivity() {
        Intent intent = new Intent(this, HezMain.class);
        // NEW_TASK together with CLEAR_TASK removes all activities already in the task before
        // HezMain starts, so Back from HezMain cannot return to this flow. finish then ends this
        // activity as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public final void requestSmsCode(String phoneNumber) {
        PhoneCodeRequest phoneCodeRequest = new PhoneCodeRequest();
        // 验证码类型：2->找回密码
        phoneCodeRequest.setCodetype("2");
        phoneCodeRequest.setMobile(phoneNumber);

        Gson gson = new Gson();
        String jsonString = gson.toJson(phoneCodeRequest);
        String sppid = RequestSigner.sign(phoneCodeRequest);

        WeakHashMap<String, String> headers = new WeakHashMap();
        headers.put("sppid", sppid);

        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", jsonString);

        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/mobile/smscode", headers,
                params, new IJkHttpCallback() {
                    @Override
                    public void onReqSuccess(String responseString) {

                        Gson gson = new Gson();
                        BaseResponseData responseData = gson.fromJson(responseString, BaseResponseData.class);
                        if (responseData != null) {
                            // A success response needs no action here, because the countdown
                            // already started before the request went out. Non-"1" codes go to
                            // NetActionHelper while the countdown keeps running, and a null parse
                            // is ignored.
                            if (!"1".equals(responseData.getRet_code())) {
                                NetActionHelper.getInstance().action(HezF.this, responseData);
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(String errString) {
                        // A code that never went out can be asked for again at once.
                        JkToastUtils.showCenterToast("获取验证码失败: " + errString);
                        // cancel stops further ticks. The direct onFinish call then resets the
                        // button, because cancel alone leaves it unclickable and showing the last
                        // number.
                        countDownTimer.cancel();
                        countDownTimer.onFinish();
                    }
                });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.back:

                finish();

                break;

            // 显示密码
            case R.id.password_switch:

                // The flag, the icon and the transformation method change together, so the next
                // tap takes the other branch.
                if (pwdVisible) {
                    pwdVisible = false;
                    pwdToggleView.setImageResource(R.drawable.laccard_beg_ic_hide);
                    pwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    // 切换后将EditText光标置于末尾
                    pwdInput.setSelection(pwdInput.getText().length());

                } else {
                    pwdToggleView.setImageResource(R.drawable.laccard_beg_ic_show);
                    pwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwdVisible = true;
                    // 切换后将EditText光标置于末尾
                    pwdInput.setSelection(pwdInput.getText().length());
                }

                break;



            // 发送短信验证码
            case R.id.send_code:

                // Only emptiness is checked; no format check is made on the number here.
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请输入手机号");
                    return;
                }

                startCountDown();

                break;

            case R.id.submit:
                // The untrimmed check catches a truly empty field, and the trimmed check below
                // catches one with only spaces. So "   " gets the second toast rather than the
                // first.
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    JkToastUtils.showCenterToast("请输入手机号");
                    return;
                }

                String mobile = phoneInput.getText().toString().trim();
                if (TextUtils.isEmpty(mobile)) {
                    JkToastUtils.showCenterToast("手机号不能为空");
                    return;
                }
                String code = codeInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    JkToastUtils.showCenterToast("验证码不能为空");
                    return;
                }
                String pwd = pwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    JkToastUtils.showCenterToast("密码不能为空");
                    return;
                }

                // Only the password is encrypted; the mobile and code are sent trimmed but
                // otherwise as typed. If encrypt throws, nothing is sent and no toast appears.
                try {
                    String md5Pwd = CryptoUtils.encrypt(pwd);
                    resetPassword(mobile, code, md5Pwd);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

}
