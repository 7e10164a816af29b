/*
 * Forwards get, post, download and file-upload calls to one static IHttpProcessor. Header and
 * parameter maps are first copied into the WeakHashMap types that interface takes, and null maps
 * stay null. init must run before any request, since every forwarding method calls sProcessor
 * directly.
 */
package com.zenreren.libnetwork.processor.impl;

import com.zenreren.libnetwork.callback.IJkDownloadCallback;
import com.zenreren.libnetwork.callback.IJkHttpCallback;
import com.zenreren.libnetwork.processor.IHttpProcessor;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/** The app's HTTP entry point: hands every request to the IHttpProcessor installed by init. */
public class JkHttpProcessor {
    private static final JkHttpProcessor INSTANCE = new JkHttpProcessor();
    /**
     * Set by init and shared by every caller; a later init replaces it for all following requests.
     */
    private static IHttpProcessor sProcessor;

    private JkHttpProcessor() {
    }

    public static void init(IHttpProcessor processor) {
        sProcessor = processor;
    }

    public static JkHttpProcessor getInstance() {
        return INSTANCE;
    }

    public void get(String url, Map<String, ?> headers, Map<String, ?> params, IJkHttpCallback callback) {
        sProcessor.get(url, toHeaders(headers), toParams(params), callback);
    }

    public void post(String url, Map<String, ?> headers, Map<String, ?> params, IJkHttpCallback callback) {
        sProcessor.post(url, toHeaders(headers), toParams(params), callback);
    }

    public void download(String url, String target, IJkDownloadCallback callback) {
        sProcessor.download(url, target, callback);
    }

    public void postWithFile(String url, Map<String, ?> headers, Map<String, File> files, IJkHttpCallback callback) {
        // Files are copied as they are; headers get the same text conversion as in get and post.
        sProcessor.postWithFile(url, toHeaders(headers), files == null ? null : new WeakHashMap<>(files), callback);
    }

    private static WeakHashMap<String, String> toHeaders(Map<String, ?> headers) {
        if (headers == null) {
            return null;
        }
        WeakHashMap<String, String> map = new WeakHashMap<>();
        for (Map.Entry<String, ?> entry : headers.entrySet()) {
            // Every header value is turned into text, e.g. an Integer 3 becomes "3" and a null
            // value becomes "null".
            map.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return map;
    }

    private static WeakHashMap<String, Object> toParams(Map<String, ?> params) {
        // Parameter values keep their own types, unlike headers.
        return params == null ? null : new WeakHashMap<String, Object>(params);
    }
}
