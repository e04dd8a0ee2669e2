/*
 * Turns login results, whether from an activity result or a web callback, into a backend login
 * request, then updates the cached login state and notifies the view. Both check methods pull out
 * uid, nick, type, token, avatar and consumption. They reject incomplete data with the
 * login-data-exception error and pass valid data to requestLogin. requestLogin calls the model
 * asynchronously and branches on the response code; only code 1000 rewrites the shared login cache
 * and saves a LoginRecord. Every view callback in requestLogin is skipped once the view reports it
 * is finishing, while loadUserExtInfo passes model results straight to the view.
 */
package com.m3839.sdk.login;

import android.content.Intent;
import android.text.TextUtils;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.CommonRespCodeBean;
import com.m3839.sdk.common.interfaces.IBaseModel;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.presenter.AbstractPresenter;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.PreferencesUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录流程的 Presenter，负责连接 LoginView 与 LoginModel。
 * <p>
 * 负责的业务：
 * - 处理官方登录页与 Web 登录的回调结果。
 * - 向后台校验登录用户，成功后写入登录缓存与登录记录。
 * - 拉取用户扩展信息供上游页面展示。
 */
public final class LoginPresenter extends AbstractPresenter implements LoginContract {

    /**
     * Backend user id from a code-1000 login response; this class assigns it only in that branch,
     * so it stays null until a login succeeds.
     */
    public String userId;

    public LoginPresenter(LoginView view) {
        super(view);
    }

    /**
     * 初始化登录 Model。
     *
     * @return LoginModelImpl 实例。
     */
    @Override
    public IBaseModel initModel() {
        return new LoginModelImpl(this);
    }

    /**
     * 向后端提交账号登录请求。
     * <p>
     * 登录成功后清空旧缓存，写入新的登录状态，并保存登录记录。
     */
    public void requestLogin(final String uid, final String nick, final String type, final String token,
            final String avatar, final int consumption) {
        // 调用后台登录
        ((LoginModel) model).login(uid, nick, type, token, new OnRequestListener<LoginResponse>() {
            @Override
            public void loadSuccess(LoginResponse response) {
                // The response can arrive after the screen has begun closing; returning here skips
                // both the cache writes and the view calls.
                if (((LoginView) view).isFinishing()) {
                    return;
                }
                switch (response.getCode()) {
                    case 1000:
                        // Runs before the setters below, so the new nick, user state and
                        // first-login time are written after the reset rather than wiped by it.
                        SharedDataUtil.clearCache();
                        SharedDataUtil.setUserNick(nick);

                        LoginPresenter.this.userId = response.getData().getUserId();
                        SharedDataUtil.setUserState(uid, type, token);
                        // Stored in whole seconds, for example 1700000000123 ms becomes
                        // 1700000000.
                        SharedDataUtil.setLoginFirstTime(System.currentTimeMillis() / 1000L);

                        // The record is built from the request arguments, not the response, so
                        // avatar may be null and consumption 0 when the caller had no such values.
                        LoginRecord loginRecord = new LoginRecord(uid, nick, type, token, avatar, consumption);
                        PreferencesUtils.saveUserLoginRecord(loginRecord.toJson());

                        ((LoginView) view).onLoginSuccess(response);
                        break;
                    // Code 2002 goes to onUserBanned with the ban reason from the response data
                    // and two localized button labels, paired with the values 20003 and 20004.
                    case 2002:
                        ((LoginView) view).onUserBanned(response.getData().getBanReason(),
                                CommonMananger.getInstance().getContext()
                                        .getString(com.m3839.sdk.common.R.string.hykb_common_exit),
                                20003,
                                CommonMananger.getInstance().getContext()
                                        .getString(com.m3839.sdk.common.R.string.hykb_common_login_switch),
                                20004);
                        break;
                    // Code 2003 differs from 2002 in taking its text from the response message
                    // rather than the data, and in its second button label.
                    case 2003:
                        ((LoginView) view).onUserRobbed(response.getMsg(),
                                CommonMananger.getInstance().getContext()
                                        .getString(com.m3839.sdk.common.R.string.hykb_common_exit),
                                20003,
                                CommonMananger.getInstance().getContext()
                                        .getString(com.m3839.sdk.common.R.string.hykb_common_login_reset),
                                20004);
                        break;
                    // Any other code is passed to the view unchanged, with the backend's own code
                    // and message.
                    default:
                        ((LoginView) view).onLoginFailure(response.getCode(), response.getMsg());
                        break;
                }
            }

            @Override
            public void loadFailure(int code, String message) {
                // Transport failures are dropped too when the view is finishing.
                if (((LoginView) view).isFinishing()) {
                    return;
                }
                ((LoginView) view).onLoginFailure(code, message);
            }
        });
    }

    /**
     * 处理 Web 登录回调。
     */
    public void checkLoginWebResult(String payload, int code, String msg) {
        LogUtils.i(TAG, "checkLoginWebResult code:" + code + ",msg:" + msg);
        // Only code 100 counts as success; any other code is passed through with an empty message,
        // so code 3 becomes onLoginFailure(3, "").
        if (code == 100) {
            // With code 100, an empty payload fails as a data exception too.
            if (!TextUtils.isEmpty(payload)) {
                try {
                    JSONObject object = new JSONObject(payload);

                    // userId, nick, token and loginType are required: a missing key throws and
                    // fails the login as a data exception.
                    String userId = object.getString("userId");
                    String userNick = object.getString("nick");
                    String userToken = object.getString("token");
                    String loginType = object.getString("loginType");
                    // Avatar and consumption are optional and default to null and 0; a consumption
                    // that is not a number makes getInt throw, which ends in the data-exception
                    // failure.
                    String avatar = null;
                    int consumption = 0;
                    if (object.has("avatar")) {
                        avatar = object.getString("avatar");
                    }
                    if (object.has("consumption")) {
                        consumption = object.getInt("consumption");
                    }
                    // Unlike the activity-result path, these values only have to exist, so an
                    // empty string still reaches requestLogin.
                    requestLogin(userId, userNick, loginType, userToken, avatar, consumption);
                } catch (JSONException e) {
                    LogUtils.e(TAG, "e:" + e.getMessage());
                    CommonRespCodeBean error = CommonRespCodeBean.errorLoginDataException();
                    ((LoginView) view).onLoginFailure(error.getCode(), error.getMsg());
                }
            } else {
                CommonRespCodeBean error = CommonRespCodeBean.errorLoginDataException();
                ((LoginView) view).onLoginFailure(error.getCode(), error.getMsg());
            }
        } else {
            ((LoginView) view).onLoginFailure(code, "");
        }
    }

    /**
     * 处理官方登录页回调。
     */
    public void checkLoginActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "checkLoginActivityResult requestCode:" + requestCode + ",resultCode:" + resultCode);
        String userId;
        String userNick;
        String userToken;
        String loginType;
        String userAvatar;
        int consumption;
        // A result code of 100 with a null intent skips this branch and ends in the cancel
        // handling at the bottom.
        if (resultCode == 100 && data != null) {
            userId = data.getStringExtra("user_info_sdk_id");
            userToken = data.getStringExtra("user_info_sdk_token");
            loginType = data.getStringExtra("user_info_sdk_type");
            userNick = data.getStringExtra("user_info_sdk_nick");
            userAvatar = data.getStringExtra("user_info_sdk_avatar");
            // A missing consumption extra becomes 0; the avatar is not part of the emptiness check
            // below, so it may be null.
            consumption = data.getIntExtra("user_info_sdk_consumption", 0);
            // A non-empty token is logged as ***, while a null or empty one is logged as it is,
            // which shows only whether a token arrived.
            String maskedToken = TextUtils.isEmpty(userToken) ? userToken : "***";
            LogUtils.i(TAG, "uid：" + userId + "，token：" + maskedToken +
                    "，type：" + loginType + ",nick：" + userNick + ", consumption = " + consumption);

            // 1. 验证uid，type，token，nick是否为空
            if (TextUtils.isEmpty(userId)
                    || TextUtils.isEmpty(loginType)
                    || TextUtils.isEmpty(userToken)
                    || TextUtils.isEmpty(userNick)) {
                // The report text reuses maskedToken, so the token value itself is never put in
                // the log or the error report.
                String log = "用户数据异常:uid=" + userId + ",type=" + loginType + ",token=" + maskedToken + ",nick=" + userNick;
                CommonRespCodeBean error = CommonRespCodeBean.errorLoginDataException();
                ((LoginView) view).onLoginFailure(error.getCode(), error.getMsg());
                LogUtils.i(TAG, "checkLoginActivityResult onLoginFailure");

                // The report is sent after the view has already been told of the failure.
                LoginErrorReporter.report(error.getCode(), log);
                return;
            }

            // 2. 向后台校验登录用户
            LogUtils.i(TAG, "checkLoginActivityResult checkUser");
            // The return keeps a valid login from falling through into the failure and cancel
            // handling below.
            requestLogin(userId, userNick, loginType, userToken, userAvatar, consumption);
            return;
        }

        // The failure message comes from an extra and is null when that extra is missing.
        if (resultCode == 2002 && data != null) {
            String msg = data.getStringExtra("user_info_sdk_failmsg");
            CommonRespCodeBean error = new CommonRespCodeBean(resultCode, msg);
            ((LoginView) view).onLoginFailure(error.getCode(), error.getMsg());

            // 已有登录用户时重新启动用户检测
            if (!TextUtils.isEmpty(SharedDataUtil.getUserId())) {
                // The user check is resumed only when a previous user id is cached; restart itself
                // does nothing while the timer is already running.
                UserManager.getInstance().restart();
            }
            LoginErrorReporter.report(error.getCode(), error.getMsg());
            return;
        }

        // Every remaining outcome, including any other result code, is reported as a user
        // cancellation.
        CommonRespCodeBean error = CommonRespCodeBean.errorLoginCancel();

        // 用户取消登录
        ((LoginView) view).onLoginFailure(error.getCode(), error.getMsg());

        // 已有登录用户时重新启动用户检测
        if (!TextUtils.isEmpty(SharedDataUtil.getUserId())) {
            UserManager.getInstance().restart();
        }
    }

    /**
     * 获取用户扩展信息。
     */
    public void loadUserExtInfo(String userId, String nick, String token) {
        ((LoginModel) model).fetchUserExtInfo(userId, nick, token, new OnRequestListener<UserExtInfo>() {
            // Unlike requestLogin, neither callback checks isFinishing, so results reach the view
            // even while it is closing.
            @Override
            public void loadSuccess(UserExtInfo data) {
                ((LoginView) view).onLoadUserExtInfoSuccess(data);
            }

            @Override
            public void loadFailure(int code, String message) {
                ((LoginView) view).onLoadUserExtInfoFailed(code, message);
            }
        });
    }
}
