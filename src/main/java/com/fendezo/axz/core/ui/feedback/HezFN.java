/*
 * Builds a feedback request from pid and the typed text, signs it into the "sppid" header and
 * posts it as JSON. On a ret_code of "1" it toasts and finishes; any other code is handed to
 * NetActionHelper with this activity. pid is read from the launching Intent in onCreateAfter,
 * which also picks the toolbar title, so submit relies on onCreateAfter having run first.
 */
package com.fendezo.axz.core.ui.feedback;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.FeedbackRequest;
import com.fendezo.axz.core.net.response.BaseResponseData;
import com.google.gson.Gson;
import com.zenreren.libcommon.utils.JkToastUtils;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.base.common.util.RequestSigner;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 新建问题: sends the text to /feedback/add for "pid" ("-1" a new feedback, else more words to
 * that one) and closes, so the page below reloads and shows it.
 */
public final class HezFN extends BaseActivity {
    public String pid;
    public EditText contentEdit;

    @Override
    public int onLayoutView() {
        return R.layout.activity_feed_back_new;
    }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        // A missing extra leaves pid null. The title then reads 继续反馈, because only an exact "-1"
        // selects 新建问题.
        pid = getIntent().getStringExtra("pid");
        contentEdit = findViewById(R.id.feed_back_new_content);
        ((TextView) findViewById(R.id.tv_tool_bar_title)).setText("-1".equals(pid) ? "新建问题" : "继续反馈");
        findViewById(R.id.ll_backLayout).setOnClickListener(view -> finish());
        findViewById(R.id.feed_back_new_submit).setOnClickListener(view -> submit());
    }

    public final void submit() {
        // The text is read when the button is tapped, so whatever the box holds then, empty
        // included, goes into the request.
        FeedbackRequest requestData = new FeedbackRequest(pid, contentEdit.getText().toString());
        Map<String, String> head = new WeakHashMap<>();
        // The signature is computed over the same request object that is serialized into the body,
        // so both must come from this one requestData.
        head.put("sppid", RequestSigner.sign(requestData));
        Map<String, String> body = new WeakHashMap<>();
        body.put("", new Gson().toJson(requestData));
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/feedback/add", head, body, new JkHttpCallback<BaseResponseData>() {
            @Override
            public void onReqSuc(BaseResponseData response) {
                // A null response is dropped with no toast, and the page stays open.
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getRet_code())) {
                    JkToastUtils.showCenterToast("提交成功");
                    finish();
                } else {
                    // This method does not finish the activity in this branch; the shared helper
                    // decides what to do with the failed response.
                    NetActionHelper.getInstance().action(HezFN.this, response);
                }
            }

            @Override
            public void onReqFail(String msg) {
            }
        });
    }
}
