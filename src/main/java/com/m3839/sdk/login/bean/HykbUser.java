/*
 * Snapshot of the stored login plus extInfo, the only field set after construction; toString
 * prints the token as ***, so logged text does not carry it.
 */
package com.m3839.sdk.login.bean;

import com.m3839.sdk.login.UserExtInfo;

/**
 * 当前登录用户；extInfo 为登录后拉取的扩展信息，未取到时为 null
 */
public class HykbUser {

    public final String userId;
    public final String nick;
    public final String type;
    public final String token;
    /**
     * Not final because LoginActivity fills it in after getUser.
     */
    public UserExtInfo extInfo;

    public HykbUser(String userId, String nick, String type, String token) {
        this.userId = userId;
        this.nick = nick;
        this.type = type;
        this.token = token;
    }

    @Override
    public String toString() {
        return "HykbUser{userId=" + userId + ", nick=" + nick + ", type=" + type + ", token=***, extInfo=" + extInfo + "}";
    }
}
