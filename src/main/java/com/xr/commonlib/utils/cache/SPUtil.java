/*
 * Keeps the sign-in state in the private preferences file named by SP_NAME. The token is stored
 * under one key and the user, serialized to JSON with Gson, under another. Every call fetches the
 * preferences again through BaseApplication, and writes use apply, so they reach memory at once
 * and disk later.
 */
package com.xr.commonlib.utils.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.xr.commonlib.BaseApplication;
import com.xr.commonlib.bean.UserInfo;

/**
 * SharedPreferences facade for the sign-in state: the token and the cached user (as JSON). Logged
 * in means both are present.
 */
public class SPUtil {

    private static final String SP_NAME = "xr_user";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "user_info";

    private static SharedPreferences getSp() {
        return BaseApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 未登录时为空字符串
     */
    public static String getToken() {
        // isLogin relies on this default: an absent token reads as empty.
        return getSp().getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        // Passing null acts like removing the key, after which getToken returns the empty string.
        getSp().edit().putString(KEY_TOKEN, token).apply();
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken()) && getUserInfo() != null;
    }

    public static UserInfo getUserInfo() {
        String json = getSp().getString(KEY_USER_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UserInfo.class);
    }

    public static void setUserInfo(UserInfo userInfo) {
        getSp().edit().putString(KEY_USER_INFO, new Gson().toJson(userInfo)).apply();
    }

    /**
     * 退出登录：清除用户信息和token
     */
    public static void clearUserInfo() {
        getSp().edit().remove(KEY_USER_INFO).remove(KEY_TOKEN).apply();
    }
}
