/*
 * Shows one feedback entry and its reply. onCreateAfter reads the pid extra and binds the views
 * and toolbar, and onResume fetches the entry again each time the screen comes back to the front.
 * The menu opens the new-feedback screen with the same pid, so after the user adds more there and
 * returns, onResume shows the updated entry.
 */
package com.fendezo.axz.core.ui.feedback;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.FeedbackRequest;
import com.fendezo.axz.core.net.response.FeedbackDetailResponse;
import com.fendezo.axz.core.net.response.FeedbackListResponse;
import com.google.gson.Gson;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.RequestSigner;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 反馈详情: one feedback ("pid") and its reply (/feedback/detail), reloaded on each resume;
 * the menu adds more words to it.
 */
public final class HezFD extends BaseActivity {
    /**
     * Read once from the intent and used by both the menu and every reload.
     */
    public String pid;
    public TextView timeText;
    public TextView contentText;
    public TextView replyText;

    @Override
    public int onLayoutView() {
        return R.layout.activity_feed_back_detail;
    }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        pid = getIntent().getStringExtra("pid");
        timeText = findViewById(R.id.feed_back_detail_time);
        contentText = findViewById(R.id.feed_back_detail_content);
        replyText = findViewById(R.id.feed_back_detail_reply);
        ((TextView) findViewById(R.id.tv_tool_bar_title)).setText("反馈详情");
        findViewById(R.id.ll_backLayout).setOnClickListener(view -> finish());
        TextView menu = findViewById(R.id.text_tool_bar_menu2);
        menu.setVisibility(View.VISIBLE);
        menu.setText("继续反馈");
        menu.setOnClickListener(view -> ArticleRouter.getInstance().openNewFeedback(this, pid));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The detail call needs only pid; content is null, and Gson omits null fields by default,
        // so the body carries no content key.
        FeedbackRequest requestData = new FeedbackRequest(pid, null);
        Map<String, String> head = new WeakHashMap<>();
        head.put("sppid", RequestSigner.sign(requestData));
        Map<String, String> body = new WeakHashMap<>();
        body.put("", new Gson().toJson(requestData));
        JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/feedback/detail", head, body, new JkHttpCallback<FeedbackDetailResponse>() {
            @Override
            public void onReqSuc(FeedbackDetailResponse response) {
                // A null reply leaves the screen unchanged.
                if (response == null) {
                    return;
                }
                if ("1".equals(response.getRet_code())) {
                    FeedbackListResponse.FeedbackBean feedback = response.getFeedback();
                    timeText.setText(feedback.getTime());
                    contentText.setText(feedback.getContent());
                    // An empty or null reply shows a placeholder saying there is no reply yet and
                    // it will be handled soon.
                    replyText.setText(TextUtils.isEmpty(feedback.getReply()) ? "暂无回复，我们会尽快处理" : feedback.getReply());
                } else {
                    // Any other ret_code is handed to NetActionHelper with this activity.
                    NetActionHelper.getInstance().action(HezFD.this, response);
                }
            }

            // Transport failures are ignored, so the views keep whatever text they last showed.
            @Override
            public void onReqFail(String msg) {
            }
        });
    }
}
