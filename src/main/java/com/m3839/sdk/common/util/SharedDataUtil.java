/*
 * Reads and writes the logged-in user's uid, type, token, nick and first-login time in the
 * hykb_user preferences. Every getter returns an empty string for a missing key, which
 * HykbLogin.getUser treats as logged out.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.m3839.sdk.common.CommonMananger;

/**
 * 当前登录用户的状态
 */
public class SharedDataUtil {

    private static SharedPreferences prefs() {
        return CommonMananger.getInstance().getContext().getSharedPreferences("hykb_user", Context.MODE_PRIVATE);
    }

    public static void clearCache() {
        // Removes every key, including nick and first-login time, in one asynchronous apply.
        prefs().edit().clear().apply();
    }

    public static void setUserNick(String nick) {
        prefs().edit().putString("nick", nick).apply();
    }

    public static void setUserState(String uid, String type, String token) {
        // The three values go into one edit, so they are committed together.
        prefs().edit().putString("uid", uid).putString("type", type).putString("token", token).apply();
    }

    public static void setLoginFirstTime(long seconds) {
        prefs().edit().putLong("login_first_time", seconds).apply();
    }

    public static String getUserId() {
        return prefs().getString("uid", "");
    }

    public static String getUserNick() {
        return prefs().getString("nick", "");
    }

    public static String getUserType() {
        return prefs().getString("type", "");
    }

    public static String getUserToken() {
        return prefs().getString("token", "");
    }
}
