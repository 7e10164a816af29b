package com.zenreren.libnetwork.callback;

/** Reply of a request: the body text, or a failure message. Called on the main thread. */
public interface IJkHttpCallback {
    void onReqSuccess(String result);

    void onReqFailed(String msg);
}
