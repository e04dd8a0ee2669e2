/*
 * Static entry point the game calls: init stores the application Context, game id and orientation
 * and posts init; login records the calling activity and opens LoginActivity; getUser rebuilds the
 * user from stored preferences; checkAnti and userStatusCheck query the server or start user
 * checking. Its package-private fields carry setup values and listeners to LoginActivity, so
 * setUserListener and init must run before login.
 */
package com.m3839.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.util.HttpUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;
import com.m3839.sdk.user.UserManager;
import com.m3839.sdk.user.listener.UserListener;

import org.json.JSONObject;

/**
 * 登录 SDK 的入口
 */
public final class HykbLogin {

    private static final String TAG = "HykbLogin";

    static String gameId;
    /**
     * 1 selects portrait in LoginActivity; any other value selects landscape.
     */
    static int orientation;
    /**
     * 调起登录的游戏页面，登录后对它启动用户检测
     */
    static Activity gameActivity;
    /**
     * Read by LoginActivity to deliver login success, failure or a user switch.
     */
    static HykbUserListener userListener;
    private static HykbAntiListener antiListener;

    /**
     * 账号在其他设备登录后，本机保存的登录状态已失效
     */
    static final UserListener USER_CHECK_LISTENER = new UserListener() {
        @Override
        public void onGameExit() {
            LogUtils.i(TAG, "game exit after user status error");
        }

        @Override
        public void onUserStatusError() {
            SharedDataUtil.clearCache();
        }
    };

    private HykbLogin() {
    }

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    public static void setUserListener(HykbUserListener listener) {
        userListener = listener;
    }

    public static void setAntiListener(HykbAntiListener listener) {
        antiListener = listener;
    }

    public static void init(Activity activity, String gameId, int orientation, final HykbV2InitListener listener) {
        // Set before the request because HttpUtils.url reads it to build the address.
        CommonMananger.getInstance().setContext(activity.getApplicationContext());
        HykbLogin.gameId = gameId;
        HykbLogin.orientation = orientation;
        HttpUtils.post("init", new OnRequestListener<JSONObject>() {
            @Override
            public void loadSuccess(JSONObject data) {
                // Code 1000 is success; any other server code, and network failures with -1, reach
                // onFailed.
                if (data.optInt("code") == 1000) {
                    listener.onSucceed();
                } else {
                    listener.onFailed(data.optInt("code"), data.optString("msg"));
                }
            }

            @Override
            public void loadFailure(int code, String message) {
                listener.onFailed(code, message);
            }
        }, "gameId", gameId);
    }

    public static void login(Activity activity) {
        // Stops any running user check before the new login; LoginActivity starts it again after
        // success.
        UserManager.getInstance().stop();
        gameActivity = activity;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static HykbUser getUser() {
        String userId = SharedDataUtil.getUserId();
        // An empty stored uid means no login, so callers get null instead of a user with empty
        // fields.
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        return new HykbUser(userId, SharedDataUtil.getUserNick(), SharedDataUtil.getUserType(), SharedDataUtil.getUserToken());
    }

    /**
     * 后台的防沉迷结果交给 HykbAntiListener；请求失败时为非 0 的错误码
     */
    public static void checkAnti(Activity activity) {
        HttpUtils.post("anti", new OnRequestListener<JSONObject>() {
            @Override
            public void loadSuccess(JSONObject data) {
                // The server code passes through unchanged; a network failure arrives as -1.
                antiListener.onAnti(data.optInt("code"), data.optString("msg"));
            }

            @Override
            public void loadFailure(int code, String message) {
                antiListener.onAnti(code, message);
            }
        }, "uid", SharedDataUtil.getUserId(), "token", SharedDataUtil.getUserToken());
    }

    public static void userStatusCheck(Activity activity) {
        UserManager.getInstance().start(activity);
    }

    public static void releaseSDK() {
        UserManager.getInstance().release();
    }
}
