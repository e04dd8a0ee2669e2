/*
 * Runs one login: if an app handles ACTION_OFFICIAL_LOGIN it is started for a result, otherwise a
 * WebView loads the server's web/login page and calls back through the "hykb" JavaScript object.
 * Both results go to LoginPresenter, which calls back into this activity. On success it loads
 * extended user info, starts user checking on the game activity, tells HykbUserListener whether
 * this is a new login or a switch, and finishes. Ban or robbed replies show a two-button dialog
 * that either fails the login or reopens the page.
 */
package com.m3839.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.m3839.sdk.common.util.HttpUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.user.UserManager;

/**
 * SDK 的登录页：有应用响应官方登录页时拉起它，否则打开后台的 Web 登录页。
 */
public class LoginActivity extends Activity implements LoginView {

    public static final String ACTION_OFFICIAL_LOGIN = "com.m3839.sdk.action.OFFICIAL_LOGIN";
    private static final int REQUEST_LOGIN = 1;

    private LoginContract presenter;
    /**
     * 打开登录页前已登录的用户，登录了另一个用户时回调 onSwitchUser
     */
    private String previousUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation 1 maps to portrait; every other value, including the default 0, maps to
        // landscape.
        setRequestedOrientation(HykbLogin.orientation == 1
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        presenter = new LoginPresenter(this);
        // Read before the page opens, so finishLogin can compare it with the uid stored by the new
        // login.
        previousUserId = SharedDataUtil.getUserId();
        openLoginPage();
    }

    private void openLoginPage() {
        Intent intent = new Intent(ACTION_OFFICIAL_LOGIN).putExtra("gameId", HykbLogin.gameId);
        // resolveActivity returns null when no installed app declares the action, which selects
        // the web page.
        if (getPackageManager().resolveActivity(intent, 0) != null) {
            startActivityForResult(intent, REQUEST_LOGIN);
            return;
        }
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches onLoginResult as hykb.onLoginResult.
        webView.addJavascriptInterface(this, "hykb");
        webView.loadUrl(HttpUtils.url("web/login"));
        setContentView(webView);
    }

    /**
     * Web 登录页的回调，payload 为登录结果的 JSON
     */
    @JavascriptInterface
    public void onLoginResult(final String payload, final int code, final String msg) {
        // JavaScript interface methods run on a WebView background thread, so the result moves to
        // the UI thread before the presenter sees it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.checkLoginWebResult(payload, code, msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.checkLoginActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginSuccess(LoginResponse response) {
        // Takes uid, nick and token from preferences, not from the response.
        presenter.loadUserExtInfo(SharedDataUtil.getUserId(), SharedDataUtil.getUserNick(), SharedDataUtil.getUserToken());
    }

    @Override
    public void onLoadUserExtInfoSuccess(UserExtInfo info) {
        finishLogin(info);
    }

    @Override
    public void onLoadUserExtInfoFailed(int code, String message) {
        // A failed info request still completes the login, with extInfo left null.
        finishLogin(null);
    }

    private void finishLogin(UserExtInfo info) {
        HykbUser user = HykbLogin.getUser();
        user.extInfo = info;
        UserManager.getInstance().start(HykbLogin.gameActivity, HykbLogin.USER_CHECK_LISTENER);
        // An empty previous uid or the same uid counts as a plain login; for example "u1" followed
        // by "u2" reports onSwitchUser.
        if (previousUserId.isEmpty() || previousUserId.equals(user.userId)) {
            HykbLogin.userListener.onLoginSucceed(user);
        } else {
            HykbLogin.userListener.onSwitchUser(user);
        }
        finish();
    }

    @Override
    public void onLoginFailure(int code, String msg) {
        HykbLogin.userListener.onLoginFailed(code, msg);
        finish();
    }

    @Override
    public void onUserBanned(String msg, String exitText, int exitCode, String otherText, int otherCode) {
        showChoice(msg, exitText, exitCode, otherText);
    }

    @Override
    public void onUserRobbed(String msg, String exitText, int exitCode, String otherText, int otherCode) {
        showChoice(msg, exitText, exitCode, otherText);
    }

    /**
     * 退出按钮结束登录，另一个按钮重新打开登录页
     */
    private void showChoice(final String msg, String exitText, final int exitCode, String otherText) {
        // Not cancelable, so the user must pick one of the two buttons.
        new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
                .setPositiveButton(exitText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onLoginFailure(exitCode, msg);
                    }
                })
                .setNegativeButton(otherText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLoginPage();
                    }
                }).show();
    }
}
