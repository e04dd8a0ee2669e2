/*
 * Finishes the activity and those below it with the same affinity, then kills the current process.
 */
package com.m3839.sdk.common.util;

import android.app.Activity;
import android.os.Process;

public class AppUtils {

    /**
     * 关闭游戏的所有页面并结束进程
     */
    public static void killAllProcess(Activity activity) {
        activity.finishAffinity();
        Process.killProcess(Process.myPid());
    }
}
