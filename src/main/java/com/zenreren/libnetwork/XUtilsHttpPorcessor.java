/*
 * Implements IHttpProcessor on top of the xUtils HTTP module. Each call builds a RequestParams
 * from the url, headers and params, sends it asynchronously, and relays the xUtils callback events
 * to the IJkHttpCallback or IJkDownloadCallback it was given. Nothing is relayed when that
 * callback is null. The constructor has to run before any request, because it initializes xUtils
 * with the Application. Cancel and finish events are ignored, so a cancelled request reports
 * nothing back to the caller.
 */
package com.zenreren.libnetwork;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.zenreren.libnetwork.callback.IJkDownloadCallback;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.IHttpProcessor;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class XUtilsHttpPorcessor implements IHttpProcessor {

    public XUtilsHttpPorcessor(Application application) {
        // x.Ext.init binds xUtils to the Application, and x.http() needs this to have happened.
        // xUtils debug output is switched off whatever the build type is.
        x.Ext.init(application);
        x.Ext.setDebug(false);
    }

    @Override
    public void get(String url, WeakHashMap<String, String> headers, WeakHashMap<String, Object> params, final IJkHttpCallback callback) {
        // Unlike post, GET keeps the xUtils default timeouts.
        RequestParams requestParams = new RequestParams(url);
        // 添加header
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestParams.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // 添加参数（包括参数和body）
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // A null or empty key marks the value as the raw body (setBodyContent) rather than a named
                // parameter. String.valueOf turns a null value into the text "null".
                if (!TextUtils.isEmpty(entry.getKey())) {
                    // Named entries are appended to the URL as query-string parameters.
                    requestParams.addQueryStringParameter(entry.getKey(), String.valueOf(entry.getValue()));
                } else {
                    // A map can hold both a null key and an empty key. If both are present, each
                    // call replaces the body, and WeakHashMap gives no defined order, so which one
                    // survives is not fixed.
                    requestParams.setBodyContent(String.valueOf(entry.getValue()));
                }
            }
            // This logs only in debug builds. The body shown is null unless an entry had a null or
            // empty key.
            if (BuildConfig.DEBUG) {
                Log.i("TAG", "body cotent : [url = "+url+"] , [body = "+requestParams.getBodyContent()+"]");
            }
        }
        // GET and download go through x.http().get; post and file upload go through post.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onReqSuccess(s);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (callback != null) {
                    // getMessage() may return null, and the text then reads "error:null".
                    callback.onReqFailed("error:"+throwable.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void post(String url, WeakHashMap<String, String> headers, WeakHashMap<String, Object> params, final IJkHttpCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        // Both timeouts are in milliseconds, so 1000000 is about 16.7 minutes for connecting and
        // for each read.
        requestParams.setConnectTimeout(1000000);
        requestParams.setReadTimeout(1000000);
        // 添加header
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestParams.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // 添加参数（包括参数和body）
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey())) {
                    // Named entries become form body parameters rather than query parameters.
                    requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
                } else {
                    // An entry with a null or empty key is sent as the raw body, labelled
                    // application/json. The value is not checked to be JSON.
                    requestParams.setBodyContentType("application/json");
                    requestParams.setBodyContent(String.valueOf(entry.getValue()));
                }
            }
        }
        // This check sits outside the params null check, so it also logs when params is null, with
        // a null body.
        if (BuildConfig.DEBUG) {
            Log.i("TAG", "body cotent : [url = "+url+"] , [body = "+requestParams.getBodyContent()+"]");
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onReqSuccess(s);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (callback != null) {
                    callback.onReqFailed("error:"+throwable.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void download(String url, String target, final IJkDownloadCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(target);
        // With auto-rename on, xUtils may save under a name other than target. Callers should use
        // the File passed to downloadSuccess.
        requestParams.setAutoRename(true);
        // ProgressCallback adds the waiting, started and loading events, and each of them is
        // forwarded to the download callback.
        x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                if (callback != null) {
                    callback.downloadSuccess(file);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (callback != null) {
                    callback.downloadError("下载失败:"+throwable.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onWaiting() {
                if (callback != null) {
                    callback.downloadWait();
                }
            }

            @Override
            public void onStarted() {
                if (callback != null) {
                    callback.downloadStart();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    // The values are byte counts as xUtils reports them. For example, total 2048
                    // and current 512 means 25% done. The caller computes the percentage.
                    callback.downloadLoading(total, current, isDownloading);
                }
            }
        });
    }

    @Override
    public void postWithFile(String url, WeakHashMap<String, String> headers, WeakHashMap<String, File> files, final IJkHttpCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        // 添加header
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestParams.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (files != null && files.size() > 0) {
            // Multipart mode is enabled only when files are present. With no files, the post
            // carries just the headers.
            requestParams.setMultipart(true);
            Set<String> keys = files.keySet();
            for (String key : keys) {
                // Each file becomes its own form part, named by its map key.
                requestParams.addBodyParameter(key, files.get(key), "multipart/form-data");
            }
        }
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onReqSuccess(s);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (callback != null) {
                    callback.onReqFailed("error:"+throwable.getMessage());
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
