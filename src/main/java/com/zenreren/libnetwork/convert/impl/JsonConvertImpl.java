package com.zenreren.libnetwork.convert.impl;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** JSON to and from objects with a plain Gson. */
public class JsonConvertImpl<T> {

    public String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public T convert(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
