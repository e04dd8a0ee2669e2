/*
 * Receives the result of checkAnti; network failures arrive as code -1.
 */
package com.m3839.sdk.login.listener;

public interface HykbAntiListener {

    /**
     * code 0 表示可以继续游戏
     */
    void onAnti(int code, String message);
}
