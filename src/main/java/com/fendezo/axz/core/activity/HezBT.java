/*
 * Lets the user bind a teacher by invite code. initViews wires the back and confirm buttons,
 * onClick asks for confirmation in a ConfirmDialog, and only that dialog's confirm callback calls
 * bindTeacher. bindTeacher posts a signed JSON request to the bindTeacher endpoint. A ret_code of
 * "1" sets MyApplication.changeTeacher to "1" and closes the screen, while other codes go to
 * NetActionHelper. The "newTeacher" intent extra only changes the prompt text.
 */
package com.fendezo.axz.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.base.MyApplication;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.BindTeacherRequest;
import com.fendezo.axz.core.net.response.BaseResponseData;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.dialog.ConfirmDialog;
import app.share.base.common.util.RequestSigner;

import java.util.WeakHashMap;

public class HezBT extends BaseActivity implements View.OnClickListener {


    public LinearLayout backLayout;
    public TextView titleView;
    public TextView tipView;
    public EditText inviteCodeInput;
    public TextView confirmView;

    /**
     * Read once in onCreateAfter from the "newTeacher" extra, defaulting to 0. Only the value 1
     * switches the tip to the new-teacher prompt; any other value keeps the default prompt.
     */
    public int newTeacherFlag = 0;

    /**
     * Holds the most recent dialog so its callbacks can dismiss it. Each confirm tap builds a new
     * dialog and overwrites this reference.
     */
    public ConfirmDialog dialog = null;

    @Override
    public void onCreateAfter(@Nullable Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);

        // Must run before initViews, which reads the flag to choose the tip text.
        newTeacherFlag = getIntent().getIntExtra("newTeacher", 0);

        initViews();
    }

    @Override
    public int onLayoutView() {
        return R.layout.laccard_bnd_tchr_act;
    }


    public final void initViews() {
        backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(this);

        titleView = findViewById(R.id.title_tv);
        tipView = findViewById(R.id.tooltip_tv);
        titleView.setText("填写邀请码");

        inviteCodeInput = findViewById(R.id.input);

        confirmView = findViewById(R.id.confirm);
        confirmView.setOnClickListener(this);

        String tipString = "输入师父邀请码";
        if (1 == newTeacherFlag) {
            tipString = "输入新师父邀请码";
        }
        tipView.setText(tipString);


    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back:

                finish();
                break;

            case R.id.confirm:

                // Trimmed, so input of only spaces counts as empty. With empty input the tap does
                // nothing and shows neither a dialog nor a toast.
                String inviteCode = inviteCodeInput.getText().toString().trim();

                if (!TextUtils.isEmpty(inviteCode)) {

                    dialog = new ConfirmDialog(this, "确认绑定" + inviteCode + "为新师傅吗？", "确定", "取消", new ConfirmDialog.ConfirmDialogCallback() {

                        @Override
                        public void onConfirm() {

                            // Dismissed before binding, so the dialog is gone whether the request
                            // later succeeds, fails or finishes the activity.
                            if (null != dialog) {
                                if (null != dialog && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                            // 绑定
                            bindTeacher(inviteCode);
                        }

                        @Override
                        public void onCancel() {

                            if (null != dialog) {
                                if (null != dialog && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    });

                    dialog.show();
                }

                break;
        }
    }


    public final void bindTeacher(String teacherCode) {

        BindTeacherRequest bindTeacherRequest = new BindTeacherRequest();
        bindTeacherRequest.setUpUsercode(teacherCode);

        Gson gson = new Gson();
        String jsonString = gson.toJson(bindTeacherRequest);
        // The signature comes from the same request object that was serialized. It travels in the
        // sppid header, while the JSON goes in the params map.
        String sppid = RequestSigner.sign(bindTeacherRequest);

        WeakHashMap<String, String> headers = new WeakHashMap();
        headers.put("sppid", sppid);

        WeakHashMap<String, String> params = new WeakHashMap<>();
        params.put("", jsonString);

        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/userinfo/bindTeacher", headers,
                params, new IJkHttpCallback() {
                    @Override
                    public void onReqSuccess(String responseString) {

                        Gson gson = new Gson();
                        BaseResponseData responseData = gson.fromJson(responseString, BaseResponseData.class);
                        // Only the exact string "1" counts as success. Any other code, including a
                        // missing one, is passed to NetActionHelper together with this activity.
                        if ("1".equals(responseData.getRet_code())) {
                            JkToastUtils.showCenterToast("绑定成功");
                            // Sets a process-wide marker held in MyApplication; this class only
                            // writes it.
                            MyApplication.changeTeacher = "1";

                            finish();

                        } else {
                            NetActionHelper.getInstance().action(HezBT.this, responseData);
                        }
                    }

                    @Override
                    public void onReqFailed(String errString) {
                        // A transport failure only shows a toast with the error text, and the
                        // screen stays open so the user can tap confirm again.
                        JkToastUtils.showCenterToast("绑定失败: " + errString);
                    }
                });
    }

}
