/*
 * Changes the signed-in user's password. The confirm tap validates three fields, passes the old
 * and new passwords through CryptoUtils.encrypt and hands both results to requestChangePwd.
 * requestChangePwd posts a signed JSON request to the changePwd endpoint. A ret_code of "1" shows
 * a success toast and finishes; other codes go to NetActionHelper, and transport failures only
 * show a toast. The forgot-password link routes through ArticleRouter, and each of the three
 * password fields drops a lone typed space through an input filter.
 */
package com.fendezo.axz.core.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.ChangePwdRequest;
import com.fendezo.axz.core.net.response.UserLoginResponse;
import com.zenreren.libcommon.utils.JkLogUtils;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.base.common.util.CryptoUtils;
import app.share.base.common.util.RequestSigner;
import app.share.base.common.util.ArticleRouter;

import java.util.WeakHashMap;

public class HezC extends BaseActivity implements View.OnClickListener {

    public LinearLayout backLayout;

    public TextView titleView;

    public EditText oldPwdInput;
    public EditText newPwdConfirmInput;
    public EditText newPwdInput;
    public TextView confirmView;
    public TextView forgotPwdView;


    @Override
    public void onCreateAfter(@Nullable Bundle savedInstanceState) {

        initStatusBar(android.R.color.transparent);

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            UserLoginResponse loginResponse = (UserLoginResponse) bundle.getSerializable("userLoginResponse");
        }

        initViews();
    }

    @Override
    public int onLayoutView() {
        return R.layout.laccard_acti_my_chg_pwd;
    }


    public final void initViews() {

        backLayout = findViewById(R.id.back);

        titleView = findViewById(R.id.title_tv);
        titleView.setText("修改密码");

        oldPwdInput = findViewById(R.id.old_password);
        newPwdConfirmInput = findViewById(R.id.new_pwd_confirm);
        newPwdInput = findViewById(R.id.new_pwd);

        confirmView = findViewById(R.id.confirm);
        forgotPwdView = findViewById(R.id.forgot_password);

        confirmView.setOnClickListener(this);
        forgotPwdView.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // An InputFilter that returns "" discards the inserted text, and one that returns null
        // keeps it. Only an insertion that is exactly one space is dropped, so pasted text such as
        // "a b" still gets through with its space.
        oldPwdInput.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            JkLogUtils.i("TAG", "source length = " + source.length());
            return (" ".equals(source.toString())) ? "" : null;
        }});

        // Same rule as the old-password filter, without the log line.
        newPwdInput.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            return (" ".equals(source.toString())) ? "" : null;
        }});

        newPwdConfirmInput.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            return (" ".equals(source.toString())) ? "" : null;
        }});
    }

    /**
     * Expects values already encrypted by onClick and sends them exactly as given.
     */
    public final void requestChangePwd(String oldPwd, String newPwd) {
        ChangePwdRequest changePwdRequest = new ChangePwdRequest();
        changePwdRequest.setOldPwd(oldPwd);
        changePwdRequest.setNewPwd(newPwd);

        Gson gson = new Gson();
        String jsonString = gson.toJson(changePwdRequest);
        // Signs the request object, not the JSON string, and the result goes in the sppid header.
        String sppid = RequestSigner.sign(changePwdRequest);

        WeakHashMap<String, String> headers = new WeakHashMap();
        headers.put("sppid", sppid);

        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", jsonString);

        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/mobile/changePwd", headers,
                params, new IJkHttpCallback() {
                    @Override
                    public void onReqSuccess(String responseString) {

                        Gson gson = new Gson();
                        // Parsed as UserLoginResponse, although only getRet_code is read here.
                        UserLoginResponse responseData = gson.fromJson(responseString, UserLoginResponse.class);
                        // Only "1" finishes the screen. Every other code is handed to
                        // NetActionHelper with this activity, and the user stays on the form.
                        if ("1".equals(responseData.getRet_code())) {
                            JkToastUtils.showCenterToast("密码修改成功");

                            finish();
                        } else {
                            NetActionHelper.getInstance().action(HezC.this, responseData);
                        }
                    }

                    @Override
                    public void onReqFailed(String errString) {
                        JkToastUtils.showCenterToast("修改密码失败: " + errString);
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

            case R.id.forgot_password:

                // Opens the forgot-password flow without closing this screen, so Back returns
                // here.
                ArticleRouter.getInstance().startForgotPassword(this);

                break;

            // 确认提交
            case R.id.confirm:

                // Checks run in this order and stop at the first failure, so the user sees one
                // toast per tap: old password, new password, confirmation, then whether the two
                // match.
                if (TextUtils.isEmpty(oldPwdInput.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请输入旧密码");
                    return;
                }

                if (TextUtils.isEmpty(newPwdInput.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请输入新密码");
                    return;
                }

                if (TextUtils.isEmpty(newPwdConfirmInput.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("请再次输入新密码");
                    return;
                }


                // Both sides are trimmed before comparing, so "abc " and "abc" count as equal. The
                // trimmed values are also the ones that get encrypted below.
                if (!newPwdConfirmInput.getText().toString().trim().equals(newPwdInput.getText().toString().trim())) {
                    JkToastUtils.showCenterToast("两次输入结果不一致");
                    return;
                }

                String oldPwd = oldPwdInput.getText().toString().trim();
                String newPwd = newPwdInput.getText().toString().trim();

                // If either encrypt call throws, the stack trace is printed and no request is
                // sent, and the user gets no toast.
                try {
                    String md5OldPwd = CryptoUtils.encrypt(oldPwd);
                    String md5NewPwd = CryptoUtils.encrypt(newPwd);

                    requestChangePwd(md5OldPwd, md5NewPwd);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

}
