/*
 * Holds one article's identifiers and fetches its detail from the server. requestArtDetail builds
 * an ArtDetailRequest, turns it into JSON, signs it with RequestSigner and posts both to the
 * host's /article/detail path. The callback publishes the response through artDetail only when
 * ret_code is "1", stamping it with the same signature; any other code goes to NetActionHelper
 * with the current activity, and request failures are only logged. WebDetailViewModelFactory
 * carries the constructor arguments so that a ViewModelProvider can create the model with them.
 */
package com.fendezo.axz.core.ui.web;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.fendezo.axz.core.net.AppUrl;
import com.fendezo.axz.core.net.NetActionHelper;
import com.fendezo.axz.core.net.request.ArtDetailRequest;
import com.fendezo.axz.core.net.response.ArtDetailResponse;
import com.zenreren.libnetwork.callback.JkHttpCallback;
import com.zenreren.libnetwork.convert.impl.JsonConvertImpl;
import com.zenreren.libnetwork.processor.impl.JkHttpProcessor;

import support.app.common.base.log.LogUtils;
import app.share.base.common.util.RequestSigner;

import java.util.WeakHashMap;

public final class WebDetailViewModel extends ViewModel {
   /** The page showing the detail now; HezWD sets itself again when it is recreated. */
   public Activity activity;
   public final String artId;
   public final int artTypeId;
   public final int artClassify;
   public final String requestId;
   public final String ctxData;
   /**
    * Receives only responses whose ret_code is "1"; observers see nothing on failure or on other
    * codes.
    */
   public MutableLiveData<ArtDetailResponse> artDetail;

   public final Activity getActivity() {
      return this.activity;
   }

   public final MutableLiveData<ArtDetailResponse> getArtDetail() {
      return this.artDetail;
   }

   public final void requestArtDetail() {
      ArtDetailRequest request = new ArtDetailRequest();
      request.setArtId(this.artId);
      request.setArtTypeId(this.artTypeId);
      request.setArtClassify(this.artClassify);
      request.setRequestId(this.requestId);
      request.setCtxData(this.ctxData);
      String json = new JsonConvertImpl<>().toJson(request);
      // Computed from the request object and kept final so the callback can attach the same value
      // to the response.
      final String sppId = RequestSigner.sign(request);
      WeakHashMap headers = new WeakHashMap<>();
      headers.put("sppid", sppId);
      WeakHashMap params = new WeakHashMap<>();
      params.put("", json);
      JkHttpProcessor.getInstance().post(AppUrl.getHOST() + "/article/detail", headers, params, new JkHttpCallback<ArtDetailResponse>() {
         @Override
         public void onReqSuc(ArtDetailResponse response) {
            if (response != null) {
               Log.d("info", "" + response.getOpenUrl());
            } else {
               Log.d("info", "data null");
            }

            if (response != null) {
               if ("1".equals(response.getRet_code())) {
                  response.setSppId(sppId);
                  // postValue works from any thread, so it does not matter which thread the HTTP
                  // library calls back on.
                  WebDetailViewModel.this.getArtDetail().postValue(response);
               } else {
                  // A null ret_code also lands here, because "1".equals(null) is false; the
                  // activity used is whichever one the field holds when the reply arrives.
                  NetActionHelper.getInstance().action(WebDetailViewModel.this.getActivity(), response);
               }

            }
         }

         @Override
         public void onReqFail(String message) {
            // Only logged; artDetail keeps its previous value, and nothing retries.
            LogUtils.error(WebDetailViewModel.this, "TAG", "文章详情获取失败: " + message);
         }
      });
   }

   public WebDetailViewModel(Activity activity, String artId, int artTypeId, int artClassify, String requestId, String ctxData) {
      super();
      this.activity = activity;
      this.artId = artId;
      this.artTypeId = artTypeId;
      this.artClassify = artClassify;
      this.requestId = requestId;
      this.ctxData = ctxData;
      // Starts with no value, so observers get nothing until a successful response.
      this.artDetail = new MutableLiveData<>();
   }

   public static final class WebDetailViewModelFactory implements ViewModelProvider.Factory {
      public final Activity activity;
      public final String artId;
      public final int artTypeId;
      public final int artClassify;
      public final String requestId;
      public final String ctxData;

      @Override
      public <T extends ViewModel> T create(Class<T> modelClass) {
         // The unchecked cast makes this factory return a WebDetailViewModel whatever modelClass
         // is requested.
         return (T)(new WebDetailViewModel(this.activity, this.artId, this.artTypeId, this.artClassify, this.requestId, this.ctxData));
      }

      public WebDetailViewModelFactory(Activity activity, String artId, int artTypeId, int artClassify, String requestId, String ctxData) {
         super();
         this.activity = activity;
         this.artId = artId;
         this.artTypeId = artTypeId;
         this.artClassify = artClassify;
         this.requestId = requestId;
         this.ctxData = ctxData;
      }
   }
}
