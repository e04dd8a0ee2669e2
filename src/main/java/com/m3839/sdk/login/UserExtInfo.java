/*
 * Reads nick and adult from the info reply, defaulting to "" and false; toString is embedded in
 * HykbUser's logged text.
 */
package com.m3839.sdk.login;

import org.json.JSONObject;

/**
 * 用户扩展信息
 */
public class UserExtInfo {

    public final String nick;
    public final boolean adult;

    UserExtInfo(JSONObject data) {
        nick = data.optString("nick");
        adult = data.optBoolean("adult");
    }

    @Override
    public String toString() {
        return "{nick=" + nick + ", adult=" + adult + "}";
    }
}
