/*
 * Server calls behind login: validating a login's uid, nick, type and token, and fetching extended
 * user info, each answering through an OnRequestListener.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.interfaces.IBaseModel;
import com.m3839.sdk.common.interfaces.OnRequestListener;

public interface LoginModel extends IBaseModel {

    void login(String uid, String nick, String type, String token, OnRequestListener<LoginResponse> listener);

    void fetchUserExtInfo(String userId, String nick, String token, OnRequestListener<UserExtInfo> listener);
}
