package com.zenreren.libnetwork.processor;

import com.zenreren.libnetwork.callback.IJkDownloadCallback;
import com.zenreren.libnetwork.callback.IJkHttpCallback;

import java.io.File;
import java.util.WeakHashMap;

/** An HTTP engine. In params, the entry under the empty key is the raw (JSON) body. */
public interface IHttpProcessor {
    void get(String url, WeakHashMap<String, String> headers, WeakHashMap<String, Object> params, IJkHttpCallback callback);

    void post(String url, WeakHashMap<String, String> headers, WeakHashMap<String, Object> params, IJkHttpCallback callback);

    void download(String url, String target, IJkDownloadCallback callback);

    void postWithFile(String url, WeakHashMap<String, String> headers, WeakHashMap<String, File> files, IJkHttpCallback callback);
}
