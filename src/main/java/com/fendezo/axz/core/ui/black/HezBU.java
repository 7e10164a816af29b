/*
 * Shows the activity_black_user screen with a transparent status bar. It puts the app name from
 * AccountUtils into the app_name text view and makes the black_user_to_feedback button open the
 * feedback page through ArticleRouter.
 */
package com.fendezo.axz.core.ui.black;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendezo.axz.core.R;
import com.fendezo.axz.core.base.BaseActivity;

import support.app.common.base.listener.ThrottledClickListener;
import app.share.base.common.util.ArticleRouter;
import app.share.base.common.util.AccountUtils;

/**
 * 黑名单用户页面
 */
public final class HezBU extends BaseActivity {

    /**
     * Kept as a field, but it is read only in onCreateAfter, where its click handler is attached.
     */
    public LinearLayout feedbackButton;




    @Override
    public int onLayoutView() {
        return R.layout.activity_black_user;
    }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);

        //反馈按钮
        feedbackButton = findViewById(R.id.black_user_to_feedback);

        TextView appName = findViewById(R.id.app_name);
        // Looked up each time the activity is created and shown as returned.
        String appNameText = AccountUtils.getAppName(HezBU.this);
        appName.setText(appNameText);

        //立即反馈按钮点击
        feedbackButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                ArticleRouter.getInstance().openFeedback(HezBU.this);
            }
        });
    }
}
