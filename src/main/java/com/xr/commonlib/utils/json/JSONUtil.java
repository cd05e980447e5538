package com.xr.commonlib.utils.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON helper: org.json for the reply envelope, Gson for beans.
 */
public class JSONUtil {

    private static final Gson GSON = new Gson();

    /**
     * Text that is not a JSON object gives an empty object.
     */
    public static JSONObject parseObject(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * A null type or the String type leaves the text as it is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String json, Type type) {
        if (type == null || type == String.class) {
            return (T) json;
        }
        return GSON.fromJson(json, type);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
