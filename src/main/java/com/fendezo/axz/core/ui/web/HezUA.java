/*
 * Lets the user browse a search site in a WebView and pick an article. The confirm button reads
 * the WebView's current URL: if it starts with one of the two accepted article prefixes (https or
 * http), it posts the URL in an EventSGWxArtUrl on the event bus and closes; any other non-empty
 * URL shows a toast and keeps the page open. onCreateAfter binds the views and runs initWebView
 * before the confirm listener is set.
 */
package com.fendezo.axz.core.ui.web;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.fendezo.axz.core.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.model.event.EventSGWxArtUrl;
import com.zenreren.libcommon.utils.JkEventBus;
import com.zenreren.libcommon.utils.JkToastUtils;

import kotlin.text.StringsKt;

public final class HezUA extends BaseActivity {
   public LinearLayout backLayout;
   public WebView webView;
   public MaterialButton confirmButton;

   /**
    * Static accessor the confirm listener uses to reach the current webView.
    */
   public static final WebView getWebView(HezUA activity) {
      return activity.webView;
   }

   public final void initWebView() {
      WebSettings settings = this.webView.getSettings();
      settings.setJavaScriptEnabled(true);
      // Pages open in this view, so the confirm button sees the article the user went to.
      this.webView.setWebViewClient(new WebViewClient());
      this.webView.loadUrl("https://weixin.sogou.com/");
   }

   @Override
   public int onLayoutView() {
      return R.layout.activity_sg_wx_art;
   }

   @Override
   public void onCreateAfter(Bundle bundle) {
      this.initStatusBar(android.R.color.transparent);
      this.backLayout = this.findViewById(R.id.ll_backLayout);
      this.webView = this.findViewById(R.id.sg_wx_art_web_view);
      this.confirmButton = this.findViewById(R.id.sg_wx_art_cj_btn);
      this.backLayout.setVisibility(View.VISIBLE);
      this.backLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            HezUA.this.finish();
         }
      });
      this.initWebView();
      this.confirmButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View clicked) {
            String url = HezUA.getWebView(HezUA.this).getUrl();
            // getUrl can return null, for example before any page has loaded; a null or empty URL
            // makes the click do nothing.
            if (url != null && url.length() != 0) {
               // ignoreCase is false, so the match is case-sensitive: a URL beginning with the
               // https prefix fails the first test, skips the toast and reaches the else branch,
               // while an upper-case variant is rejected.
               if (!StringsKt.startsWith(url, "https://mp.weixin.qq.com/", false)
                       && !StringsKt.startsWith(url, "http://mp.weixin.qq.com/", false)) {
                  JkToastUtils.showCenterToast("暂不支持的url");
               } else {
                  JkEventBus.get().postEvent(new EventSGWxArtUrl(url));
                  HezUA.this.finish();
               }
            }

         }
      });
   }
}
