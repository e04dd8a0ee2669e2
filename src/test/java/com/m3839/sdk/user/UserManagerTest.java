/*
 * Checks the repeating online check against the server that GameTest starts. A second login of the
 * same account must end the game, and stop, restart and release must decide whether the check
 * repeats. nextBeat moves the main looper's clock forward by one beat interval, so the timer fires
 * once.
 */
package com.m3839.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.m3839.sdk.anti.UserCheckTimer;
import com.m3839.sdk.common.util.HttpUtils;
import com.m3839.sdk.login.HykbLogin;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.seldalix.android.GameTest;

public class UserManagerTest extends GameTest {

    private static void nextBeat() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UserCheckTimer.BEAT_INTERVAL));
    }

    @Test
    public void loginElsewhereEndsTheGame() throws Exception {
        loginAs("u_adult");
        awaitLog("user/check: {\"code\":1000,\"msg\":\"ok\",\"data\":{\"online\":true}}");
        assertNull(ShadowAlertDialog.getLatestDialog());

        // The server keeps one token per uid, so a login with another token makes the game's token
        // stale and its next check answers online false. The server refuses a login with fewer
        // than five fields or any empty value, so all five are sent.
        HttpUtils.post("login", null, "uid", "u_adult", "nick", "n", "type", "official", "token", "other-device", "gameId", "10086");
        awaitLog("login: {\"code\":1000");
        nextBeat();
        awaitLog("\"online\":false");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("温馨提示", shadowOf(dialog).getTitle().toString());
        assertEquals("检测到当前账号已在其他设备登录，为保障你的账号安全，请重新登录。", shadowOf(dialog).getMessage().toString());
        assertNull(HykbLogin.getUser());
        assertFalse(UserCheckTimer.getInstance().running);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLog("game exit after user status error");
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void stopRestartAndReleaseTheBeats() throws Exception {
        loginAs("u_adult");
        awaitLog("user/check");
        UserManager.getInstance().stop();
        nextBeat();
        // Thirty tries with nothing new logged show that the stopped timer did not fire on the
        // beat, because logged only looks past lines it already matched.
        assertFalse(logged("user/check", 30));
        UserManager.getInstance().restart();
        // Restart checks at once, before any beat has passed; the next check needs the beat.
        awaitLog("user/check");
        nextBeat();
        awaitLog("user/check");
        UserManager.getInstance().release();
        nextBeat();
        assertFalse(logged("user/check", 30));
    }
}
