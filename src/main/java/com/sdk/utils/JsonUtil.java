/*
 * Thin static wrappers over one shared Gson instance.
 */
package com.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 与对象互转 (Gson): 键名即字段名, 多余的键忽略; 解析错误抛出 unchecked 的 JsonParseException
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonTolist(String json, Class<T> clazz) {
        // Building List<clazz> as the target type lets Gson convert each element to clazz; a raw
        // List would yield generic maps instead.
        return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
