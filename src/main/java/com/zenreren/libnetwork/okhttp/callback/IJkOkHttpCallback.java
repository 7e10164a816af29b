package com.zenreren.libnetwork.okhttp.callback;

/** Reply of a BaseRequest, on the main thread. */
public interface IJkOkHttpCallback {
    void onSuccess(String result);

    void onFailed(String msg);
}
