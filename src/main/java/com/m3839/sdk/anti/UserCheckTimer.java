/*
 * Main-thread heartbeat: beatRunnable calls each added BeatListener and, unless stopped is true,
 * reposts itself BEAT_INTERVAL (60 000 ms) later. Nothing here posts it first; the cycle starts
 * only when beatRunnable is posted to handler.
 */
package com.m3839.sdk.anti;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户检测的心跳：running 与 stopped 由 UserManager 设置
 */
public class UserCheckTimer {

    public static final long BEAT_INTERVAL = 60 * 1000L;

    public static final class Holder {
        public static final UserCheckTimer INSTANCE = new UserCheckTimer();
    }

    public static UserCheckTimer getInstance() {
        return Holder.INSTANCE;
    }

    public interface BeatListener {
        void onBeat();
    }

    private final List<BeatListener> listeners = new ArrayList<>();
    public boolean running;
    public boolean stopped = true;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable beatRunnable = new Runnable() {
        @Override
        public void run() {
            for (BeatListener listener : listeners) {
                listener.onBeat();
            }
            // Read after the listeners run, so a listener that sets stopped ends the cycle once
            // the current beat finishes.
            if (!stopped) {
                handler.postDelayed(this, BEAT_INTERVAL);
            }
        }
    };

    public void addBeatListener(BeatListener listener) {
        listeners.add(listener);
    }
}
