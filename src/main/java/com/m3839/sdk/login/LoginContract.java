/*
 * Calls LoginActivity makes into its presenter: the web or official-app login result, then the
 * extended-info load after success.
 */
package com.m3839.sdk.login;

import android.content.Intent;

/**
 * 登录页调用的 Presenter 方法
 */
public interface LoginContract {

    void checkLoginWebResult(String payload, int code, String msg);

    void checkLoginActivityResult(int requestCode, int resultCode, Intent data);

    void loadUserExtInfo(String userId, String nick, String token);
}
