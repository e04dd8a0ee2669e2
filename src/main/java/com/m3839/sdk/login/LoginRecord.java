/*
 * Builds one history entry as a JSON object with uid, nick, type, token, avatar and consumption;
 * toJson returns that same object, not a copy.
 */
package com.m3839.sdk.login;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录历史中的一条记录
 */
public class LoginRecord {

    private final JSONObject json = new JSONObject();

    public LoginRecord(String uid, String nick, String type, String token, String avatar, int consumption) {
        try {
            json.put("uid", uid).put("nick", nick).put("type", type).put("token", token)
                    .put("avatar", avatar).put("consumption", consumption);
        } catch (JSONException ignored) {
            // 键均非空，不会发生
        }
    }

    public JSONObject toJson() {
        return json;
    }
}
