/*
 * Serves as the base for OkHttp request builders. Subclasses supply generateRequest, and the add
 * methods return R so that calls can be chained. execute adds the collected headers to a
 * Request.Builder and lets the subclass finish the request. It then sends the request
 * asynchronously through the shared client from ApiService. The outcome is posted to the callback
 * on the main thread. Params and upload files are only collected here, and generateRequest decides
 * how they enter the request.
 */
package com.zenreren.libnetwork.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.zenreren.libnetwork.okhttp.ApiService;
import com.zenreren.libnetwork.okhttp.callback.IJkOkHttpCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest> implements Cloneable {
    public String mUrl;
    /**
     * The maps are public and may be replaced or set to null, hence the null checks in the add
     * methods.
     */
    public HashMap<String, String> mHeaders = new HashMap<>();
    public HashMap<String, Object> mParams = new HashMap<>();
    public HashMap<String, File> mUploadFiles = new HashMap<>();
    /**
     * OkHttp runs its callbacks on worker threads. This main-looper Handler moves every callback
     * invocation onto the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseRequest(String url) {
        mUrl = url;
    }

    public abstract Request generateRequest(Request.Builder builder);

    @NonNull
    @Override
    public BaseRequest clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the clone shares the same header, param and file maps as the
        // original.
        return (BaseRequest) super.clone();
    }

    public R addHeader(String key, String value) {
        if (mHeaders == null) {
            mHeaders = new HashMap<>();
        }
        mHeaders.put(key, value);
        return (R) this;
    }

    public R addParam(String key, Object value) {
        // A null value is skipped silently, and the chain goes on without that key.
        if (value == null) {
            return (R) this;
        }
        try {
            if (mParams == null) {
                mParams = new HashMap<>();
            }
            mParams.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return (R) this;
    }

    public R addUploadFiles(String formName, File uploadFile) {
        if (mUploadFiles == null) {
            mUploadFiles = new HashMap<>();
        }
        mUploadFiles.put(formName, uploadFile);
        return (R) this;
    }

    private void addHeaders(Request.Builder builder) {
        for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
    }

    private Call getCall() {
        Request.Builder builder = new Request.Builder();
        addHeaders(builder);
        // Headers go onto the builder first, so generateRequest receives a builder that already
        // carries them.
        Request request = generateRequest(builder);
        return ApiService.getOkHttpClient().newCall(request);
    }

    public void execute(final IJkOkHttpCallback callback) {
        Call call = getCall();
        // 异步操作不用开启子线程，内部封装了线程池来管理
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    mHandler.post(() -> callback.onFailed("errMsg:" + e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (callback != null) {
                    // isSuccessful is true only for 2xx status codes.
                    if (response.isSuccessful()) {
                        // 在子线程读取body，再通过mHandler切回主线程回调
                        final ResponseBody body = response.body();
                        String content = null;
                        String error = "response body is null";
                        if (body != null) {
                            try {
                                // body.string() blocks and can be read only once, so it is read
                                // here on the OkHttp thread before switching threads.
                                content = body.string();
                            } catch (IOException e) {
                                error = "errMsg:" + e.getMessage();
                            }
                        }
                        final String result = content;
                        final String failMsg = error;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null result means the body was missing or its read failed, and
                                // failMsg says which of the two happened.
                                if (result != null) {
                                    callback.onSuccess(result);
                                } else {
                                    callback.onFailed(failMsg);
                                }
                            }
                        });
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // For example, a 404 yields "code:404,errMsg:Not Found".
                                callback.onFailed("code:" + response.code() + ",errMsg:" + response.message());
                            }
                        });
                    }

                }
                // A body not read above (no callback, or a non-2xx status) is released here.
                response.close();
            }
        });
    }

}
