/*
 * Shows an invitation page in a WebView and reloads it when a bottom-bar refresh event names this
 * fragment. onCreate registers with the event bus, onCreateView inflates the binding, and
 * onViewCreated takes the WebView from the binding and calls initWebView, which loads the page.
 * onDestroy destroys the WebView and unregisters from the bus.
 */
package com.fendezo.axz.core.ui.shoutu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fendezo.axz.core.base.BaseFragment;
import com.fendezo.axz.core.databinding.FragmentShoutuBinding;
import com.fendezo.axz.core.model.event.EventRefreshBottomBar;
import com.fendezo.axz.core.net.AndroidJsUtils;
import com.zenreren.libcommon.utils.JkEventBus;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ShouTuFragment extends BaseFragment {
   /**
    * Computed by ShouTuUrlLookup on the first getValue call and cached, so every later reload
    * reuses that first URL.
    */
   public final Lazy<String> urlLazy = LazyKt.lazy(ShouTuUrlLookup.INSTANCE);
   public FragmentShoutuBinding shoutBinding;
   public WebView webView;

   @SuppressLint({"SetJavaScriptEnabled"})
   public final void initWebView() {
      WebSettings settings = this.webView.getSettings();
      settings.setJavaScriptEnabled(true);
      // Page script reaches the bridge under the name "android".
      this.webView.addJavascriptInterface(new AndroidJsUtils(this.getContext(), this.getActivity(), true), "android");
      this.loadUrl();
   }

   public final void loadUrl() {
      // String.valueOf turns a null URL into the text "null" instead of passing null to loadUrl.
      this.webView.loadUrl(String.valueOf(this.getShouTuUrl()));
   }

   @Subscribe(
      threadMode = ThreadMode.MAIN
   )
   public final void eventRefresh(EventRefreshBottomBar event) {
      // Only a fragment visible to the user reloads, and only when the event's type equals this
      // class's fully qualified name; any exception inside is swallowed.
      if (this.getUserVisibleHint()) {
         try {
            if (this.getClass().getName().equals(event.getType())) {
               this.loadUrl();
            }
         } catch (Exception e) {
         }
      }

   }

   public final String getShouTuUrl() {
      return this.urlLazy.getValue();
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Paired with unRegisterEvent in onDestroy; the bus delivers eventRefresh on the main
      // thread.
      JkEventBus.get().registerEvent(this);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
      FragmentShoutuBinding binding = FragmentShoutuBinding.inflate(inflater, container, false);
      this.shoutBinding = binding;
      return binding.getRoot();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (this.webView != null) {
         this.webView.destroy();
      }

      JkEventBus.get().unRegisterEvent(this);
   }

   @Override
   public void onViewCreated(View view, Bundle bundle) {
      super.onViewCreated(view, bundle);
      this.shoutBinding.setTitle("邀请奖励");
      // webView must be set before initWebView, which dereferences it at once.
      this.webView = this.shoutBinding.shoutuWebView;
      this.initWebView();
   }
}
