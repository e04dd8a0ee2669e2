/*
 * Implements LoginModel over HttpUtils.post and turns JSON replies into typed results. login wraps
 * every reply in LoginResponse whatever its code, leaving code checks to the caller.
 * fetchUserExtInfo succeeds only on code 1000 and maps other codes to failures.
 */
package com.m3839.sdk.login;

import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.util.HttpUtils;

import org.json.JSONObject;

public class LoginModelImpl implements LoginModel {

    /**
     * The presenter argument is not kept.
     */
    public LoginModelImpl(LoginPresenter presenter) {
    }

    @Override
    public void login(String uid, String nick, String type, String token, final OnRequestListener<LoginResponse> listener) {
        HttpUtils.post("login", new OnRequestListener<JSONObject>() {
            @Override
            public void loadSuccess(JSONObject data) {
                listener.loadSuccess(new LoginResponse(data));
            }

            @Override
            public void loadFailure(int code, String message) {
                listener.loadFailure(code, message);
            }
        }, "uid", uid, "nick", nick, "type", type, "token", token, "gameId", HykbLogin.gameId);
    }

    @Override
    public void fetchUserExtInfo(String userId, String nick, String token, final OnRequestListener<UserExtInfo> listener) {
        HttpUtils.post("user/info", new OnRequestListener<JSONObject>() {
            @Override
            public void loadSuccess(JSONObject data) {
                if (data.optInt("code") == 1000) {
                    listener.loadSuccess(new UserExtInfo(data.optJSONObject("data")));
                } else {
                    // A server error code and message reach the listener the same way as a network
                    // failure, which arrives as -1.
                    listener.loadFailure(data.optInt("code"), data.optString("msg"));
                }
            }

            @Override
            public void loadFailure(int code, String message) {
                listener.loadFailure(code, message);
            }
        }, "uid", userId, "nick", nick, "token", token);
    }
}
