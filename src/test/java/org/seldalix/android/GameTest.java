/*
 * Base class for the Robolectric tests. It runs stubs/HykbServer.java as a separate process once
 * per test class, builds and starts PythonSDLActivity before each test, waits for the SDK's init
 * log, and destroys the activity afterwards. Tests drive the game through the helpers, which step
 * the main looper and wait on log text. loginAs chains openLogin, officialResult and a wait for
 * login success.
 */
package org.seldalix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.m3839.sdk.login.LoginActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the stubs/ server, then the game; the app's log is printed. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    private static Process server;
    protected ActivityController<PythonSDLActivity> controller;
    protected PythonSDLActivity game;
    /**
     * Index in ShadowLog's list just past the last matched line. JUnit makes a new instance per
     * test, so it starts at 0 for each test.
     */
    private int seen;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("java", "stubs/HykbServer.java").redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Blocks until the server prints its first line, which it does once it is listening, so no
        // test reaches it earlier.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void startGame() throws Exception {
        ShadowLog.stream = System.out;
        controller = Robolectric.buildActivity(PythonSDLActivity.class).setup();
        game = controller.get();
        awaitLog("HYKB SDK init success.");
    }

    @After
    public void closeGame() {
        controller.destroy();
    }

    /** Idles the main looper until a log line after the last one found holds text. */
    protected boolean logged(String text, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            // Starting at seen means each line is matched once, so two waits for the same text
            // need two log lines.
            for (int j = seen; j < logs.size(); j++) {
                if (logs.get(j).msg.contains(text)) {
                    seen = j + 1;
                    return true;
                }
            }
            // idle runs the main looper's tasks that are due without moving its clock. The sleep
            // adds real time between tries, so 500 tries last at least five seconds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return false;
    }

    protected void awaitLog(String text) throws InterruptedException {
        assertTrue("no log: " + text, logged(text, 500));
    }

    /** The login screen that the bridge opens after consent; official: an installed app answers the official page. */
    protected LoginActivity openLogin(boolean official) {
        if (official) {
            ComponentName page = new ComponentName("official.login", "official.login.Page");
            shadowOf(game.getPackageManager()).addActivityIfNotPresent(page);
            shadowOf(game.getPackageManager()).addIntentFilterForActivity(page, new IntentFilter(LoginActivity.ACTION_OFFICIAL_LOGIN));
        }
        HykbOperateBridge.acceptPrivacyConsentAndContinue(null);
        // Builds LoginActivity from the intent the game started last, so the page gets whatever
        // the bridge put in it.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    /** The official login page answers as that app would. */
    protected void officialResult(LoginActivity login, int code, String uid, String token) {
        // A null uid sends a null data intent. Otherwise the extras carry the account, with a nick
        // made from the uid, for example nick_u_adult.
        Intent data = uid == null ? null : new Intent().putExtra("user_info_sdk_id", uid)
                .putExtra("user_info_sdk_token", token).putExtra("user_info_sdk_type", "official")
                .putExtra("user_info_sdk_nick", "nick_" + uid).putExtra("user_info_sdk_failmsg", "page failed");
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, code, data);
    }

    protected void loginAs(String uid) throws InterruptedException {
        officialResult(openLogin(true), 100, uid, "token-" + uid);
        awaitLog("HYKB login success");
    }
}
