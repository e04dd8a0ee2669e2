/*
 * Parses the login reply into code, msg and the data fields userId and banReason. Missing keys
 * become 0 or empty strings, and missing or non-object data becomes an empty object, so getData
 * never returns null.
 */
package com.m3839.sdk.login;

import org.json.JSONObject;

/**
 * 后台登录校验的结果
 */
public class LoginResponse {

    private final int code;
    private final String msg;
    private final Data data;

    LoginResponse(JSONObject response) {
        code = response.optInt("code");
        msg = response.optString("msg");
        JSONObject object = response.optJSONObject("data");
        // With the empty object substituted, both Data fields read as "" when the reply has no
        // data.
        data = new Data(object == null ? new JSONObject() : object);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private final String userId;
        private final String banReason;

        Data(JSONObject data) {
            userId = data.optString("userId");
            banReason = data.optString("banReason");
        }

        public String getUserId() {
            return userId;
        }

        public String getBanReason() {
            return banReason;
        }
    }
}
