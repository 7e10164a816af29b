/*
 * Phone-verification step for rebinding the WeChat account. The user types the bound phone and
 * requests an SMS code, which locks the send button for a 60-second countdown. The code is then
 * submitted to /mobile/changeWx, and a ret_code of "1" starts a WeChat authorization through the
 * WeChat SDK. The final rebind result does not return through a callback here; it arrives as
 * EventUserChangeWxSuc or EventUserChangeWxFail on the event bus. The activity subscribes to that
 * bus in onCreateAfter and unsubscribes in onDestroy.
 */
package com.fendezo.axz.core.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.model.event.EventChangeWxData;
import com.fendezo.axz.core.model.event.EventUserChangeWxFail;
import com.fendezo.axz.core.model.event.EventUserChangeWxSuc;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.request.ChangeWXVerifyRequest;
import com.fendezo.axz.core.net.request.PhoneCodeRequest;
import com.fendezo.axz.core.net.response.BaseResponseData;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libcommon.utils.JkPackageUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import support.app.common.base.log.LogUtils;
import app.share.base.common.util.AccountUtils;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.UserInfoManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class HezV extends BaseActivity {

    public LinearLayout mNavBackView;
    public TextView mNavTitleView;
    public EditText mEtVerifyPhoneInput;
    public TextView mSendVerifyCodeView;
    public EditText mVerifyCodeInput;
    public TextView mRebindWxBtn;

    /**
     * A single timer instance serves every send. Each start() restarts the full 60-second count.
     */
    public final CodeCountDownTimer countDownTimer = new CodeCountDownTimer();

    @Override
    public int onLayoutView() {
        return R.layout.skit_activity_user_phone_verify;
    }

    /**
     * enter point.
     */
    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        // 注册 订阅者
        JkEventBus.get().registerEvent(this);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any Throwable from unregistering or cancelling is swallowed, so teardown never fails
        // here.
        try {
            JkEventBus.get().unRegisterEvent(this);
            // Cancelling stops further onTick and onFinish calls from touching the button after
            // the activity is destroyed.
            countDownTimer.cancel();
        } catch (Throwable ignored) {

        }
    }

    public final void initViews() {

        mNavBackView = findViewById(R.id.ll_backLayout);

        mNavTitleView = findViewById(R.id.tv_tool_bar_title);

        mEtVerifyPhoneInput = findViewById(R.id.et_verify_phone);

        mSendVerifyCodeView = findViewById(R.id.tv_verify_sendCode);

        mVerifyCodeInput = findViewById(R.id.et_verify_code);

        mRebindWxBtn = findViewById(R.id.tv_verify_bind);

        mNavTitleView.setText("手机号验证");
        mNavBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        mSendVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String phone = mEtVerifyPhoneInput.getText().toString();
                final String boundPhone = UserInfoManager.get().getPhone();
                boolean isPhone = phone.length() > 0;
                // The input must be exactly 11 characters and equal the stored bound phone. A
                // 10-character input is rejected even if it matches the bound value, and the
                // length check already implies the non-empty test.
                if (isPhone && phone.length() == 11 && Intrinsics.areEqual(boundPhone, phone)) {
                    // The button stays unclickable until CodeCountDownTimer.onFinish. The
                    // countdown starts before the request, and a failed send does not reset it, so
                    // the user always waits the full 60 seconds.
                    mSendVerifyCodeView.setClickable(false);
                    countDownTimer.start();

                    sendSmsCode(phone);
                } else {
                    JkToastUtils.showCenterToast("输入的手机号不是绑定的手机号，请重新输入");
                }

            }
        });
        mRebindWxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String code = mVerifyCodeInput.getText().toString();
                if (code.length() == 0) {
                    JkToastUtils.showCenterToast("请输入短信验证码");
                    return;
                }
                String phone = String.valueOf(HezV.this.mEtVerifyPhoneInput.getText());
                // Unlike the send-code check, there is no length test here; only equality with the
                // bound phone is required.
                boolean phoneBound = Intrinsics.areEqual(phone, UserInfoManager.get().getPhone());
                if (phoneBound) {
                    // changeWxByCode sends the stored bound phone, not the typed text; this check
                    // only guards that the two match.
                    changeWxByCode(code);
                } else {
                    JkToastUtils.showCenterToast("输入的手机号不是绑定的手机号，请重新输入");
                }

            }
        });
    }

    public final void startWxLogin() {
        String WX_APP_ID = getString(R.string.string_login_wx_id);
        // prepareWxLogin runs before the install check, so it is called even when WeChat is
        // absent.
        AccountUtils.prepareWxLogin(this);
        // The check is for the WeChat package name; without the app, no request is sent and only a
        // toast is shown.
        boolean isWeChatInstalled = JkPackageUtils.checkApkExists("com.tencent.mm");
        if (isWeChatInstalled) {
            IWXAPI wxAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID);
            wxAPI.registerApp(WX_APP_ID);
            // A sticky post keeps the event available to subscribers that register after it was
            // sent. It goes to EventBus.getDefault, while this activity subscribes through
            // JkEventBus.
            EventBus.getDefault().postSticky(new EventChangeWxData());
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "carjob_wx_login";
            wxAPI.sendReq(req);
            JkToastUtils.showToast("正在启动微信...");
        } else {
            JkToastUtils.showToast("请先安装微信客户端");
        }

    }


    /**
     * 发送短信验证码
     *
     * @param phone 手机号
     */
    public final void sendSmsCode(String phone) {
        PhoneCodeRequest phoneCodeRequest = new PhoneCodeRequest();
        phoneCodeRequest.setCodetype("4");
        phoneCodeRequest.setMobile(phone);
        phoneCodeRequest.setToken(UserInfoManager.get().getToken());
        phoneCodeRequest.setUserid(UserInfoManager.get().getUserId());
        final String requestBody = new Gson().toJson(phoneCodeRequest);
        String sign = RequestSigner.sign(phoneCodeRequest);
        // 设置 header 单独添加sppid信息
        WeakHashMap<String, String> headerMap = new WeakHashMap<>();
        headerMap.put("sppid", sign);

        // 设置body体 以空字符串为键放入
        WeakHashMap<String, String> dataMap = new WeakHashMap<>();
        dataMap.put("", requestBody);
        final String sendSmsCodeUrl = AppUrl.getHOST() + "/mobile/smscode";
        JkHttpProcessor.getInstance().post(sendSmsCodeUrl, headerMap, dataMap, new JkHttpCallback<String>() {
            @Override
            public void onReqSuc(String s) {
                LogUtils.log(HezV.this, "TAG", "发送验证吗成功: " + s);
                // A null body or a null parse result is dropped silently. changeWxByCode reports
                // both cases with a toast instead.
                if (s != null) {
                    BaseResponseData bs = new Gson().fromJson(s, BaseResponseData.class);
                    if (bs != null) {
                        if ("1".equals(bs.getRet_code())) {
                            JkToastUtils.showCenterToast("发送验证码成功!");
                        } else {
                            JkToastUtils.showCenterToast(String.valueOf(bs.getMsg_desc()));
                        }
                    }
                }
            }

            @Override
            public void onReqFail(String t) {
                LogUtils.log(HezV.this, "TAG", "发送验证吗失败: " + t);
                JkToastUtils.showCenterToast("发送验证码失败!" + t);
            }
        });
    }

    /**
     * 使用原微信 微信号+短信验证码验证更换新的微信
     *
     * @param code 短信验证码
     */
    public final void changeWxByCode(String code) {
        String oldPhone = UserInfoManager.get().getPhone();
        // The request pairs the typed SMS code with the phone from UserInfoManager.
        final ChangeWXVerifyRequest changeWXVerifyRequest = new ChangeWXVerifyRequest(code, oldPhone);
        final String requestBody = new Gson().toJson(changeWXVerifyRequest);
        String sign = RequestSigner.sign(changeWXVerifyRequest);
        // 设置 header 单独添加sppid信息
        WeakHashMap<String, String> headerMap = new WeakHashMap<>();
        headerMap.put("sppid", sign);

        // 设置body体 以空字符串为键放入
        WeakHashMap<String, String> dataMap = new WeakHashMap<>();
        dataMap.put("", requestBody);
        final String changeWxUrl = AppUrl.getHOST() + "/mobile/changeWx";
        JkHttpProcessor.getInstance().post(changeWxUrl, headerMap, dataMap, new JkHttpCallback<String>() {
            @Override
            public void onReqSuc(String s) {
                LogUtils.log(HezV.this, "TAG", "更换微信短信验证成功: " + s);
                if (s != null) {
                    BaseResponseData bs = new Gson().fromJson(s, BaseResponseData.class);
                    if (bs != null) {
                        if ("1".equals(bs.getRet_code())) {
                            // Success does not finish the activity; it stays open until one of the
                            // rebind events arrives.
                            startWxLogin();
                        } else {
                            JkToastUtils.showCenterToast("更换微信短信验证失败:" + bs.getMsg_desc());
                        }
                    } else {
                        JkToastUtils.showCenterToast("更换微信短信验证失败:数据解析失败");
                    }
                } else {
                    JkToastUtils.showCenterToast("更换微信短信验证失败:数据解析失败");
                }
            }

            @Override
            public void onReqFail(String t) {
                LogUtils.log(HezV.this, "TAG", "更换微信短信验证失败: " + t);
                JkToastUtils.showCenterToast("更换微信短信验证失败:" + t);
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers both events on the UI thread, so toasts and finish() run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void userChangeWxFail(EventUserChangeWxFail event) {
        JkToastUtils.showCenterToast("换绑失败:" + event.getMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void userChangeWxSuc(EventUserChangeWxSuc event) {
        JkToastUtils.showCenterToast("换绑成功");
        // The screen closes only on the success event; on failure the user can retry.
        finish();
    }

    /**
     * Counts 60000 ms in 1000 ms steps and drives only the send-code button's label and
     * clickability.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer() {
            super(60000L, 1000L);
        }

        @Override
        public void onFinish() {
            mSendVerifyCodeView.setClickable(true);
            mSendVerifyCodeView.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the seconds: 59400 ms remaining shows "59S".
            mSendVerifyCodeView.setText((millisUntilFinished / 1000) + "S");
        }
    }
}
