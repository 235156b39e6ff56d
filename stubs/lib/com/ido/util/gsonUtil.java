// Stand-in for the ido util library's gsonUtil: a shared Gson for beans and maps.
package com.ido.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class gsonUtil {
    private static final gsonUtil INSTANCE = new gsonUtil();
    private final Gson gson = new Gson();

    public static gsonUtil getInstance() {
        return INSTANCE;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public <T> T json2Bean(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /** The value under key of a JSON object (numbers as Double, objects as maps), null if unreadable. */
    public Object getValue(String json, String key) {
        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
            return map == null ? null : map.get(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
