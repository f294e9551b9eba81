/*
 * Converts JSON text into an object of a given class through one shared Gson instance.
 */
package com.garrorix.zkxlib.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonHelper {

    private static final Gson GSON = new Gson();

    /**
     * Json字符串转为对象.
     * @return 对象, json为null或格式错误时为null
     */
    public static <T> T json2Bean(String json, Class<T> cls) {
        if (null == json) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
