package com.zenreren.libnetwork.callback;

import android.util.Log;

import com.zenreren.libnetwork.BuildConfig;
import com.zenreren.libnetwork.convert.impl.JsonConvertImpl;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclasses must extend this directly with a concrete type argument, for example new
 * JkHttpCallback<User>() {}, so that genClazz can read T.
 */
public abstract class JkHttpCallback<T> implements IJkHttpCallback {

    @Override
    public void onReqSuccess(String s) {
        if (BuildConfig.DEBUG) Log.i("TAG", "请求返回: "+s);
        // A failed parse goes to onReqFail; an empty body parses to null and reaches onReqSuc.
        T t;
        try {
            t = genClazz(s, this);
        } catch (Exception e) {
            onReqFail("errMsg:" + e.getMessage());
            return;
        }
        onReqSuc(t);
    }

    @Override
    public void onReqFailed(String msg) {
        onReqFail(msg);
    }

    public abstract void onReqSuc(T t);
    public abstract void onReqFail(String msg);


    /**
     * 将json解析 转化为model
     */
    private T genClazz(String result, JkHttpCallback<T> targetCallback) {
        try {
            // If the superclass is not parameterized, this cast throws. The exception is logged
            // and passed on to onReqSuccess.
            ParameterizedType parameterizedType = (ParameterizedType) targetCallback.getClass().getGenericSuperclass();
            if (parameterizedType != null) {
                Type type = parameterizedType.getActualTypeArguments()[0];
                // When T is String the raw body is returned without parsing.
                if (type == String.class) {
                    return (T) result;
                } else {
                    JsonConvertImpl convert = new JsonConvertImpl();
                    return (T) convert.convert(result, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return null;
    }
}
