/*
 * Immutable code and message pair; the factories fix 2000 for a cancelled login and 2001 for bad
 * login data.
 */
package com.m3839.sdk.common.bean;

/**
 * SDK 回调给游戏的错误码与提示
 */
public class CommonRespCodeBean {

    /**
     * Both fields are set only by the constructor, so a bean never changes after creation.
     */
    private final int code;
    private final String msg;

    public CommonRespCodeBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static CommonRespCodeBean errorLoginDataException() {
        return new CommonRespCodeBean(2001, "登录数据异常");
    }

    public static CommonRespCodeBean errorLoginCancel() {
        return new CommonRespCodeBean(2000, "用户取消登录");
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
