/*
 * Connects a game activity to the login SDK: it reads settings from hykb_config.json in the
 * assets, initializes the SDK, then starts login and the anti check, and closes the game when any
 * step fails. State lives in three static flags. initialized is set by the SDK's init-success
 * callback, loginTriggered stops login from starting twice while one is pending, and finishing
 * lets the exit path run once. Nothing logs in until privacy consent is stored in shared
 * preferences; acceptPrivacyConsentAndContinue records it and resumes through initialize or
 * ensureLoginAndAnti. onDestroy releases the SDK and resets all three flags.
 */
package org.seldalix.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbAntiListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class HykbOperateBridge {

    private static final String TAG = "HykbOperateBridge";
    private static final String PREFS_NAME = "hykb_operate_bridge";
    private static final String KEY_PRIVACY_CONSENT = "privacy_consent_accepted";

    /**
     * These are static, so they are shared by every activity instance and last until onDestroy
     * resets them.
     */
    private static boolean initialized = false;
    private static boolean loginTriggered = false;
    private static boolean finishing = false;

    public static void initialize(final PythonSDLActivity activity) {
        if (activity == null) {
            return;
        }

        // A repeat call after a successful init skips SDK setup and only continues the login when
        // consent is present.
        if (initialized) {
            if (hasPrivacyConsent(activity)) {
                ensureLoginAndAnti(activity);
            }
            return;
        }

        try {
            final Config config = loadConfig(activity);
            // A missing, blank or PLEASE_SET gameId skips init entirely; the game keeps running
            // without the SDK and initialized stays false.
            if (config == null || config.gameId == null || config.gameId.trim().length() == 0 || config.gameId.contains("PLEASE_SET")) {
                Log.w(TAG, "HYKB gameId not configured, skip SDK init.");
                return;
            }

            HykbLogin.setDebug(config.debug);

            // Listeners are registered before init, so they are in place before any login can
            // start.
            HykbLogin.setUserListener(new HykbUserListener() {
                @Override
                public void onLoginSucceed(HykbUser user) {
                    // Clearing loginTriggered in each callback lets a later ensureLoginAndAnti
                    // start login again.
                    loginTriggered = false;
                    Log.i(TAG, "HYKB login success: " + (user == null ? "null" : user.toString()));
                    try {
                        HykbLogin.checkAnti(activity);
                    } catch (Throwable t) {
                        Log.e(TAG, "checkAnti after login failed", t);
                        finishGame(activity, "checkAnti after login exception");
                    }
                }

                @Override
                public void onLoginFailed(int code, String msg) {
                    loginTriggered = false;
                    Log.w(TAG, "HYKB login failed: code=" + code + ", message=" + msg);
                    finishGame(activity, "login failed or cancelled");
                }

                @Override
                public void onSwitchUser(HykbUser user) {
                    loginTriggered = false;
                    Log.i(TAG, "HYKB switch user: " + (user == null ? "null" : user.toString()));
                    try {
                        HykbLogin.checkAnti(activity);
                    } catch (Throwable t) {
                        Log.e(TAG, "checkAnti after switch user failed", t);
                        finishGame(activity, "checkAnti after switch exception");
                    }
                }
            });

            HykbLogin.setAntiListener(new HykbAntiListener() {
                @Override
                public void onAnti(int code, String message) {
                    Log.i(TAG, "HYKB anti callback: code=" + code + ", message=" + message);
                    // Any nonzero code closes the game, while code 0 is only logged.
                    if (code != 0) {
                        finishGame(activity, "anti callback requires exit");
                    }
                }
            });

            // initialized is set only in onSucceed, so a second initialize call made while init is
            // still running repeats the whole setup.
            HykbLogin.init(activity, config.gameId, config.orientation, new HykbV2InitListener() {
                @Override
                public void onSucceed() {
                    initialized = true;
                    Log.i(TAG, "HYKB SDK init success.");
                    // When autoLogin is false, login waits until onResume finds no user, or until
                    // consent is accepted after init.
                    if (config.autoLogin && hasPrivacyConsent(activity)) {
                        ensureLoginAndAnti(activity);
                    } else {
                        Log.i(TAG, "HYKB waiting for privacy consent before login.");
                    }
                }

                @Override
                public void onFailed(int code, String message) {
                    Log.e(TAG, "HYKB SDK init failed: code=" + code + ", message=" + message);
                    finishGame(activity, "sdk init failed");
                }
            });
        } catch (Throwable t) {
            Log.e(TAG, "HYKB SDK init exception", t);
            finishGame(activity, "sdk init exception");
        }
    }

    public static void onResume(PythonSDLActivity activity) {
        // No SDK call is made until the game is not finishing, consent is stored and init has
        // succeeded.
        if (activity == null || finishing) {
            return;
        }
        if (!hasPrivacyConsent(activity)) {
            return;
        }
        if (!initialized) {
            return;
        }
        try {
            HykbUser user = HykbLogin.getUser();
            // With no user the login flow starts; with a user only the status check runs.
            if (user == null) {
                Log.i(TAG, "user missing on resume, retry login flow.");
                ensureLoginAndAnti(activity);
                return;
            }
            HykbLogin.userStatusCheck(activity);
        } catch (Throwable t) {
            Log.w(TAG, "userStatusCheck failed", t);
            // If the status check throws, the login flow runs instead.
            ensureLoginAndAnti(activity);
        }
    }

    public static void onDestroy() {
        try {
            if (initialized) {
                HykbLogin.releaseSDK();
            }
        } catch (Throwable t) {
            Log.w(TAG, "releaseSDK failed", t);
        }
        // The flags are reset even when the release throws, so a later initialize performs the
        // full setup.
        initialized = false;
        loginTriggered = false;
        finishing = false;
    }

    public static boolean hasPrivacyConsent(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A key that was never written reads as false, so no consent is assumed by default.
        return prefs.getBoolean(KEY_PRIVACY_CONSENT, false);
    }

    public static void acceptPrivacyConsentAndContinue(final PythonSDLActivity activity) {
        PythonSDLActivity target = activity;
        if (target == null) {
            // A null argument falls back to the activity held in PythonSDLActivity.mActivity.
            target = PythonSDLActivity.mActivity;
        }
        if (target == null) {
            return;
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the hasPrivacyConsent calls that follow already read true.
        target.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_PRIVACY_CONSENT, true).apply();
        if (initialized) {
            ensureLoginAndAnti(target);
        } else {
            initialize(target);
        }
    }

    private static void ensureLoginAndAnti(final Activity activity) {
        if (activity == null || finishing) {
            return;
        }
        if (!hasPrivacyConsent(activity)) {
            return;
        }
        try {
            HykbUser user = HykbLogin.getUser();
            // An existing user goes straight to the anti check and clears any pending-login mark.
            if (user != null) {
                loginTriggered = false;
                HykbLogin.checkAnti(activity);
                return;
            }
            // While a login is pending, repeated calls do nothing; the listener callbacks or the
            // catch below clear the flag.
            if (!loginTriggered) {
                loginTriggered = true;
                HykbLogin.login(activity);
            }
        } catch (Throwable t) {
            loginTriggered = false;
            Log.e(TAG, "ensureLoginAndAnti failed", t);
            finishGame(activity, "ensureLoginAndAnti exception");
        }
    }

    private static void finishGame(final Activity activity, final String reason) {
        if (activity == null || finishing) {
            return;
        }
        // The flag is set before posting, so several failures close the activity only once.
        finishing = true;
        Log.w(TAG, "Finish game because: " + reason);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // finishAffinity also closes the activities below this one in its task; plain
                    // finish is the fallback when it throws.
                    activity.finishAffinity();
                } catch (Throwable t) {
                    try {
                        activity.finish();
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
    }

    private static Config loadConfig(Activity activity) {
        try {
            InputStream is = activity.getAssets().open("hykb_config.json");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            is.close();
            String json = bos.toString("UTF-8");

            JSONObject obj = new JSONObject(json);
            Config config = new Config();
            config.gameId = obj.optString("gameId", "");
            config.debug = obj.optBoolean("debug", false);
            // autoLogin defaults to true and orientation to landscape when the keys are absent.
            config.autoLogin = obj.optBoolean("autoLogin", true);
            String orientation = obj.optString("orientation", "landscape");
            // Any value containing portrait, in any case, gives 1, so "Portrait" and
            // "sensorPortrait" both map to 1, while "landscape" or anything else gives 0.
            config.orientation = (orientation != null && orientation.toLowerCase().contains("portrait")) ? 1 : 0;
            return config;
        } catch (Throwable t) {
            Log.e(TAG, "read hykb_config.json failed", t);
            return null;
        }
    }

    private static class Config {
        String gameId;
        boolean debug;
        boolean autoLogin;
        int orientation;
    }
}
