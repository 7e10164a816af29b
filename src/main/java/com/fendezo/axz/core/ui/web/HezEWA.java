/*
 * Opens the address passed in the "url" intent extra in a WebView with JavaScript and the
 * "android" bridge enabled, and hands downloads to ArticleRouter. onCreateAfter reads the extra,
 * binds the views, then either loads the page or finishes at once. The back layout and the close
 * text both end the activity, and onDestroy destroys the WebView.
 */
package com.fendezo.axz.core.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendezo.axz.core.R;
import com.fendezo.axz.core.base.BaseActivity;
import com.fendezo.axz.core.net.AndroidJsUtils;

import app.share.base.common.util.ArticleRouter;

import java.util.LinkedHashMap;

public final class HezEWA extends BaseActivity implements View.OnClickListener {
   public WebView webView;
   public LinearLayout backLayout;
   /**
    * Starts empty; onCreateAfter replaces it with the extra, which is null when the extra is
    * absent.
    */
   public String url = "";
   public TextView closeView;

   public final void loadWebPage() {
      this.webView.setDownloadListener(new DownloadListener() {
         @Override
         public final void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            try {
               // An exception from the router is printed and swallowed, so the page stays open.
               ArticleRouter.getInstance().openDownloadUrl(HezEWA.this, downloadUrl);
            } catch (Exception e) {
               e.printStackTrace();
            }

         }
      });
      WebSettings settings = this.webView.getSettings();
      settings.setJavaScriptEnabled(true);
      this.webView.addJavascriptInterface(new AndroidJsUtils(this, this, false), "android");
      // Empty map, so loadUrl adds no extra request headers.
      LinkedHashMap<String, String> headers = new LinkedHashMap<>();
      this.webView.loadUrl(String.valueOf(this.url), headers);
   }

   @Override
   public int onLayoutView() {
      return R.layout.activity_exception_web;
   }

   @Override
   public void onCreateAfter(Bundle bundle) {
      this.initStatusBar(android.R.color.transparent);
      if (this.getIntent() != null) {
         Intent intent = this.getIntent();
         this.url = intent.getStringExtra("url");
      }

      this.backLayout = this.findViewById(R.id.ll_backLayout);
      this.closeView = this.findViewById(R.id.tv_tool_bar_menu2_text);
      this.webView = this.findViewById(R.id.exception_web);
      this.backLayout.setVisibility(View.VISIBLE);
      this.closeView.setVisibility(View.VISIBLE);
      this.backLayout.setOnClickListener(this);
      this.closeView.setOnClickListener(this);
      // A null or empty address leaves nothing to show, so the activity closes instead of showing
      // a blank page.
      if (this.url != null && !"".equals(this.url)) {
         this.loadWebPage();
      } else {
         this.finish();
      }
   }

   @Override
   public void onClick(View view) {
      // && binds tighter than ||, so each side checks view for null itself; any other view does
      // nothing.
      if (view != null && view.getId() == R.id.ll_backLayout || view != null && view.getId() == R.id.tv_tool_bar_menu2_text) {
         this.finish();
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (this.webView != null) {
         this.webView.destroy();
      }
   }
}
