/*
 * Tests the game activity's start-up with the login SDK. It waits for privacy consent, opens one
 * login page after consent, reports a failed init, lets an adult play but closes the game for a
 * minor, and on resume either checks the user or asks for login again. Each test begins with the
 * activity that GameTest has already created.
 */
package org.seldalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.login.LoginActivity;
import com.m3839.sdk.login.listener.HykbV2InitListener;
import com.m3839.sdk.user.UserManager;
import com.m3839.sdk.anti.UserCheckTimer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PythonSDLActivityTest extends GameTest {

    @Test
    public void startWaitsForConsent() throws Exception {
        awaitLog("HYKB waiting for privacy consent before login.");
        assertSame(game, PythonSDLActivity.mActivity);
        assertFalse(HykbOperateBridge.hasPrivacyConsent(game));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void consentOpensOneLoginPage() {
        openLogin(false);
        assertTrue(HykbOperateBridge.hasPrivacyConsent(game));
        HykbOperateBridge.onResume(game);
        // A second consent after the page is open, even after onResume, must not start another
        // page.
        HykbOperateBridge.acceptPrivacyConsentAndContinue(game);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void unknownGameIdFailsInit() throws Exception {
        // An array lets the anonymous listener record the code. It stays 0 if onFailed never runs,
        // which fails the assertion.
        final int[] failed = {0};
        HykbLogin.init(game, "404", 0, new HykbV2InitListener() {
            @Override
            public void onSucceed() {
            }

            @Override
            public void onFailed(int code, String message) {
                failed[0] = code;
            }
        });
        awaitLog("init: ");
        // The server answers 4001 when its accounts have no game. entry for the id, here game.404.
        assertEquals(4001, failed[0]);
    }

    @Test
    public void adultPlaysAndMinorIsClosed() throws Exception {
        loginAs("u_adult");
        awaitLog("HYKB anti callback: code=0");
        HykbOperateBridge.acceptPrivacyConsentAndContinue(game);
        awaitLog("HYKB anti callback: code=0");
        assertFalse(game.isFinishing());

        HykbLogin.login(game);
        officialResult(Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get(),
                100, "u_minor", "t");
        awaitLog("HYKB switch user");
        // The server answers 3001 for an account with a minor. entry, and the game must finish on
        // that code.
        awaitLog("HYKB anti callback: code=3001");
        assertTrue(game.isFinishing());
    }

    @Test
    public void resumeChecksUserOrLogsInAgain() throws Exception {
        loginAs("u_adult");
        awaitLog("user/check");
        UserManager.getInstance().stop();
        // With the timer stopped, the check seen next can only come from the resume itself.
        controller.pause().resume();
        awaitLog("user/check");

        SharedDataUtil.clearCache();
        controller.pause().resume();
        awaitLog("user missing on resume");
        assertEquals(LoginActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        controller.destroy();
        assertFalse(UserCheckTimer.getInstance().running);
        controller = Robolectric.buildActivity(PythonSDLActivity.class).setup();
        awaitLog("HYKB SDK init success.");
        // Unlike a first launch, which waits for consent, the rebuilt activity opens the login
        // page right after init.
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
