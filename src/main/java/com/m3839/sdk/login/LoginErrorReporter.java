/*
 * Posts the code and log text to report without a listener, so the outcome only shows in the debug
 * log.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.util.HttpUtils;

/**
 * 登录异常上报到后台
 */
public class LoginErrorReporter {

    public static void report(int code, String log) {
        HttpUtils.post("report", null, "code", String.valueOf(code), "text", log);
    }
}
