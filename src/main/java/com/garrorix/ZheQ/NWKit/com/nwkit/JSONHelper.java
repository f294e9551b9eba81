/*
 * Copies the top-level fields of a JSON object into a new map of the requested class, turning JSON
 * nulls into Java nulls.
 */
package com.garrorix.ZheQ.NWKit.com.nwkit;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Reads a JSON object into a map with org.json's values: whole numbers come back as Integer
 * (or Long), decimals as Double.
 */
public final class JSONHelper {
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String json, Class<T> cls) throws JSONException {
        JSONObject jo = new JSONObject(json);
        Map<String, Object> map;
        try {
            // cls must be a Map with a public no-argument constructor; failing to create it, or a
            // class that is not a Map, ends in the JSONException below.
            map = (Map<String, Object>) cls.newInstance();
        } catch (Exception e) {
            throw new JSONException(cls + " is not a map");
        }
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // isNull is checked so a JSON null is stored as null rather than the JSONObject.NULL
            // marker; nested objects and arrays are put as they are, so {"a":1,"b":null,"c":{}}
            // gives a=1, b=null, c=a JSONObject.
            map.put(key, jo.isNull(key) ? null : jo.get(key));
        }
        return (T) map;
    }
}
