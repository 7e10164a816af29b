/*
 * Shows a web page whose URL comes from the loadUrl intent extra, under a fixed title for the user
 * agreement and privacy policy. onCreateAfter reads the URL, shows the back and close controls and
 * routes their clicks to onClick, then initWebView enables JavaScript and loadPage loads the URL.
 * The WebView is destroyed in onDestroy.
 */
package com.fendezo.axz.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendezo.axz.R;
import com.fendezo.axz.core.base.BaseActivity;

/**
 * 网页页面
 */
public class HezWV2 extends BaseActivity implements View.OnClickListener {
    public TextView txtTitle;//标题
    public TextView txtClose;//关闭
    public LinearLayout imgBack;//返回
    public WebView webView;//网页控件
    //加载的URL
    public String mLoadUrl = "";

    @Override
    public int onLayoutView() {
        return R.layout.activity_web_page;
    }

    @Override
    public void onCreateAfter(Bundle savedInstanceState) {
        initStatusBar(android.R.color.transparent);
        Intent data = getIntent();
        if (data != null) {
            mLoadUrl = data.getStringExtra("loadUrl");
            Log.e("info", "onCreateAfter: =========mLoadUrl=" + mLoadUrl);
        }
        if (mLoadUrl == null) {
            finish();
        }
        imgBack = findViewById(R.id.llayout_back);
        txtClose = findViewById(R.id.txtClose);
        imgBack.setVisibility(View.VISIBLE);
        txtClose.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        txtClose.setOnClickListener(this);

        txtTitle = findViewById(R.id.web_titile);
        txtTitle.setText("用户协议和隐私政策");
        webView = findViewById(R.id.web_view);
        initWebView();
    }


    /**
     * 初始化webview
     */
    public final void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        loadPage();
    }

    /**
     * 加载页面
     */
    public final void loadPage() {
        webView.loadUrl(mLoadUrl);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Close always finishes the page. Back first steps through the WebView history and
        // finishes only when there is nothing to go back to, or when there is no WebView.
        if (v.getId() == R.id.txtClose) {
            finish();
        } else if (v.getId() == R.id.llayout_back) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before the base class's onDestroy runs, so its resources are
        // released when the page closes.
        if (webView != null) {
            webView.destroy();//销毁webview
        }
        super.onDestroy();
    }
}
