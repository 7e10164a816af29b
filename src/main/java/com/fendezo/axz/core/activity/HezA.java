/*
 * Shows an about screen with a back control, a fixed title, a version label and two text links,
 * and the activity is the click listener for all three tappable views. onLayoutView supplies the
 * layout resource, and onCreateAfter sets a transparent status bar and binds the views in
 * initViews. onClick then either finishes the screen or opens the privacy or terms page through
 * ArticleRouter, but only when AccountUtils returns a non-empty URL.
 */
package com.fendezo.axz.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;

import app.share.base.common.util.AccountUtils;
import app.share.base.common.util.ArticleRouter;

public class HezA extends BaseActivity  implements View.OnClickListener {
    // 返回按钮布局
    public LinearLayout backLayout; 
    public TextView titleText;
    public TextView privacyText; 
    public TextView agreementText; 
    public TextView versionText; 

    @Override
    public int onLayoutView() { return R.layout.activity_about; }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        initViews();
    }

    /**
     * Must run only once the layout is set, because every findViewById here would otherwise return
     * null and the following setter or listener call would throw.
     */
    public final void initViews(){
        // 获取返回布局并设置点击监听
        backLayout = findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        // 设置标题文字
        titleText = findViewById(R.id.title_text);
        titleText.setText("关于我们");

        // 初始化隐私政策和服务器条款TextView并设置点击监听
        privacyText = findViewById(R.id.privacy_text);
        agreementText = findViewById(R.id.server_terms_text);
        privacyText.setOnClickListener(this);
        agreementText.setOnClickListener(this);

        // 设置版本号文字
        versionText = findViewById(R.id.version_text);
        // The label is built from a literal in the code, with a "v" put in front of it, so it does
        // not follow the installed package.
        versionText.setText(String.format("v%s", "0.1.2"));

    }

    @Override
    public void onClick(View v) {
        // Only the three ids registered in initViews are handled, and any other view id falls
        // through and does nothing.
        switch(v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.privacy_text:
                // 点击隐私政策跳转到隐私政策网页
                String privacyUrl = AccountUtils.getPrivacyUrl();
                // A null or empty URL skips navigation silently, so the tap has no visible effect.
                if (!TextUtils.isEmpty(privacyUrl)) {
                    ArticleRouter.getInstance().openWebPage(this, privacyUrl);
                }
                break;
            case R.id.server_terms_text:
                // 点击服务条款跳转到服务条款网页
                String termsUrl = AccountUtils.getTermsUrl();
                if (!TextUtils.isEmpty(termsUrl)) {
                    ArticleRouter.getInstance().openWebPage(this, termsUrl);
                }
                break;
        }
    }
}
