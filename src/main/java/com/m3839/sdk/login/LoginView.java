/*
 * Callbacks LoginActivity implements for the presenter: the login result, ban and robbed choices
 * with exit and other button text and codes, and the extended-info outcome.
 */
package com.m3839.sdk.login;

public interface LoginView {

    boolean isFinishing();

    void onLoginSuccess(LoginResponse response);

    void onLoginFailure(int code, String msg);

    void onUserBanned(String msg, String exitText, int exitCode, String otherText, int otherCode);

    void onUserRobbed(String msg, String exitText, int exitCode, String otherText, int otherCode);

    void onLoadUserExtInfoSuccess(UserExtInfo info);

    void onLoadUserExtInfoFailed(int code, String message);
}
