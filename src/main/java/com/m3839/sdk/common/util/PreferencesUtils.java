/*
 * Keeps the login history as one JSON array string under "records" in the hykb_login_record
 * preferences.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.m3839.sdk.common.CommonMananger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtils {

    /**
     * 追加一条登录记录到登录历史
     */
    public static void saveUserLoginRecord(JSONObject record) {
        SharedPreferences prefs = CommonMananger.getInstance().getContext()
                .getSharedPreferences("hykb_login_record", Context.MODE_PRIVATE);
        try {
            // Appends to the stored array (empty when absent) and rewrites it whole; stored text
            // that does not parse is only logged and left as it is.
            JSONArray records = new JSONArray(prefs.getString("records", "[]"));
            prefs.edit().putString("records", records.put(record).toString()).apply();
        } catch (JSONException e) {
            LogUtils.e("PreferencesUtils", "e:" + e.getMessage());
        }
    }
}
