/*
 * Routes the user/check reply to the presenter's view: code 1000 passes the data object's online
 * flag, any other code or a transport failure goes to onCheckUserFailed, and nothing is delivered
 * once the view is finishing.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.interfaces.OnRequestListener;

import org.json.JSONObject;

/**
 * 把用户检测的结果交回 presenter 的 view；view 正在关闭时丢弃
 */
public class UserCheckTask implements OnRequestListener<JSONObject> {

    private final UserCheckPresenter presenter;

    public UserCheckTask(UserCheckPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadSuccess(JSONObject response) {
        // Checked first, so a closing screen receives neither a result nor an error.
        if (presenter.view.isFinishing()) {
            return;
        }
        if (response.optInt("code") == 1000) {
            presenter.view.onCheckUserResult(response.optJSONObject("data").optBoolean("online"));
        } else {
            presenter.view.onCheckUserFailed(response.optInt("code"), response.optString("msg"));
        }
    }

    @Override
    public void loadFailure(int code, String message) {
        if (!presenter.view.isFinishing()) {
            presenter.view.onCheckUserFailed(code, message);
        }
    }
}
