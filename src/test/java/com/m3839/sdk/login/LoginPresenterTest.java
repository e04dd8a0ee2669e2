/*
 * Robolectric tests that drive LoginActivity through both entry paths and check the stored user,
 * the login history, finish state and logged results. officialResult feeds an official-app result,
 * onLoginResult feeds a web payload, and awaitLog matches the expected log text.
 */
package com.m3839.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.seldalix.android.GameTest;

public class LoginPresenterTest extends GameTest {

    @Test
    public void officialLoginStoresUserAndRecord() throws Exception {
        // Result 100 with uid u_adult is expected to log the extended info, store nick
        // "nick_u_adult" and append a history record holding that uid.
        officialResult(openLogin(true), 100, "u_adult", "t");
        awaitLog("extInfo={nick=nick_u_adult, adult=true}");
        assertEquals("nick_u_adult", HykbLogin.getUser().nick);
        assertTrue(game.getSharedPreferences("hykb_login_record", Context.MODE_PRIVATE)
                .getString("records", "").contains("\"uid\":\"u_adult\""));
    }

    @Test
    public void webLoginPayloadLogsIn() throws Exception {
        LoginActivity login = openLogin(false);
        WebView page = (WebView) ((android.view.ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        // The page URL must end with /web/login, as built by HttpUtils.url("web/login").
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/web/login"));
        ((LoginActivity) shadowOf(page).getJavascriptInterface("hykb")).onLoginResult(
                "{\"userId\":\"u_web\",\"nick\":\"w\",\"token\":\"t\",\"loginType\":\"web\"}", 100, "");
        awaitLog("HYKB login success: HykbUser{userId=u_web");
        assertTrue(login.isFinishing());
    }

    @Test
    public void failedLoginsCloseTheGame() throws Exception {
        // An empty uid is expected to fail with 2001, finish the game activity and send a report.
        officialResult(openLogin(true), 100, "", "t");
        awaitLog("login failed: code=2001");
        assertTrue(game.isFinishing());
        awaitLog("report: ");

        // Expected codes: 2002 passes through with its page message, a cancelled result gives
        // 2000, a web code other than 100 passes through, an empty nick gives 4000, and a payload
        // missing fields or empty gives 2001.
        officialResult(newLogin(), 2002, "u", "t");
        awaitLog("login failed: code=2002, message=page failed");
        officialResult(newLogin(), Activity.RESULT_CANCELED, null, null);
        awaitLog("login failed: code=2000");
        newLogin().onLoginResult("{}", 101, "");
        awaitLog("login failed: code=101");
        newLogin().onLoginResult("{\"userId\":\"u\",\"nick\":\"\",\"token\":\"t\",\"loginType\":\"web\"}", 100, "");
        awaitLog("login failed: code=4000");
        newLogin().onLoginResult("{\"userId\":\"u\"}", 100, "");
        awaitLog("login failed: code=2001");
        newLogin().onLoginResult("", 100, "");
        awaitLog("login failed: code=2001");
    }

    @Test
    public void bannedUserGetsDialog() throws Exception {
        LoginActivity login = openLogin(true);
        officialResult(login, 100, "u_banned", "t");
        awaitLog("login: {\"code\":2002");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("该账号因违规已被封禁", shadowOf(dialog).getMessage().toString());
        // The negative button reopens the login page, so the same result can be sent again to the
        // same activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        officialResult(login, 100, "u_banned", "t");
        awaitLog("login: {\"code\":2002");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button fails the login with exit code 20003 and the ban message.
        awaitLog("login failed: code=20003, message=该账号因违规已被封禁");
        assertTrue(game.isFinishing());
    }

    @Test
    public void closingScreenDropsAnswer() throws Exception {
        LoginActivity login = openLogin(true);
        officialResult(login, 100, "u_adult", "t");
        // Finishing the screen before the reply arrives must drop it: no login message and no
        // stored user.
        login.finish();
        awaitLog("login: {\"code\":1000");
        assertFalse(logged("HYKB login", 30));
        assertNull(HykbLogin.getUser());
    }

    private LoginActivity newLogin() {
        // Builds a fresh LoginActivity through its full start-up, so each result gets its own
        // screen.
        return Robolectric.buildActivity(LoginActivity.class, new Intent(game, LoginActivity.class)).setup().get();
    }
}
