/*
 * Result of HykbLogin.init: onSucceed on server code 1000, otherwise onFailed.
 */
package com.m3839.sdk.login.listener;

public interface HykbV2InitListener {

    void onSucceed();

    void onFailed(int code, String message);
}
