/*
 * Writes info and error logs to android.util.Log only while the static debug flag is true; it
 * starts false.
 */
package com.m3839.sdk.common.util;

import android.util.Log;

public class LogUtils {

    /**
     * HykbLogin.setDebug 打开或关闭日志
     */
    public static boolean debug;

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
