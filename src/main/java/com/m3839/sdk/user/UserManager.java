/*
 * Runs a process-wide heartbeat that repeatedly asks the backend whether the current user is still
 * valid, and ends the session when it is not. The single instance registers itself with
 * UserCheckTimer when it is built. start, restart, stop and release only set the timer's running
 * and stopped flags and post or remove its beat runnable. Each beat reaches onBeat, which sends a
 * check through the UserCheckPresenter's model. A negative answer arrives in onCheckUserResult,
 * which stops the timer, notifies the listener and shows a dialog whose confirm button exits the
 * game and kills the app's processes.
 */
package com.m3839.sdk.user;

import android.app.Activity;
import android.view.View;

import com.m3839.sdk.anti.UserCheckPresenter;
import com.m3839.sdk.anti.UserCheckTask;
import com.m3839.sdk.anti.UserCheckTimer;
import com.m3839.sdk.anti.UserCheckView;
import com.m3839.sdk.anti.UserPresenter;
import com.m3839.sdk.common.bean.ErrorBean;
import com.m3839.sdk.common.dialog.TipDialog;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.user.listener.UserListener;

/**
 * 用于管理整个SDK的用户状态
 */
public class UserManager implements UserCheckView, UserCheckTimer.BeatListener {

    /**
     * Set by start and used later both to show the dialog and to kill the processes; it keeps
     * whatever activity was passed last.
     */
    private Activity activity;
    private TipDialog tipDialog;
    /**
     * Built with this manager as its view; onBeat casts it to UserCheckPresenter, so it must keep
     * that type.
     */
    private UserPresenter presenter = new UserCheckPresenter(this);

    /**
     * 监听器（用户状态异常、退出游戏）
     */
    public UserListener listener;

    /**
     * Holder idiom: the instance is created on the first getInstance call, under the JVM's
     * class-initialization locking.
     */
    public static final class InstanceHolder {
        public static final UserManager INSTANCE = new UserManager();
    }

    public static UserManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private UserManager() {
        // Registering in the constructor ties beats to the one instance from the moment it exists,
        // with a single registration.
        UserCheckTimer.getInstance().addBeatListener(this);
    }

    public void start(Activity activity) {
        this.activity = activity;
        UserCheckTimer timer = UserCheckTimer.getInstance();
        // The running flag keeps a second copy of the beat runnable from being queued when start
        // is called again.
        if (timer.running) {
            return;
        }
        timer.handler.post(timer.beatRunnable);
        timer.running = true;
        timer.stopped = false;
    }

    public void start(Activity activity, UserListener listener) {
        // The listener is set before the timer starts, so it is in place for the first check
        // result.
        this.listener = listener;
        start(activity);
    }

    public void stop() {
        UserCheckTimer timer = UserCheckTimer.getInstance();
        timer.running = false;
        timer.stopped = true;
        // Removing the pending runnable stops any further beats from being scheduled.
        timer.handler.removeCallbacks(timer.beatRunnable);
    }

    public void restart() {
        UserCheckTimer timer = UserCheckTimer.getInstance();
        if (timer.running) {
            return;
        }
        timer.handler.post(timer.beatRunnable);
        timer.running = true;
        timer.stopped = false;
    }

    public void release() {
        UserCheckTimer timer = UserCheckTimer.getInstance();
        timer.running = false;
        timer.stopped = true;
        timer.handler.removeCallbacks(timer.beatRunnable);
    }

    private void showUserExceptionDialog() {
        // The dialog is built once and reused; later calls show it only when it is not already
        // visible, so dialogs never stack.
        if (tipDialog == null) {
            tipDialog = new TipDialog();
            tipDialog.setTitle("温馨提示").setContent("检测到当前账号已在其他设备登录，为保障你的账号安全，请重新登录。")
                    .setConfirm("确定").setOnConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //退出游戏
                            if (listener != null) {
                                listener.onGameExit();
                            }

                            // 退出进程
                            AppUtils.killAllProcess(activity);
                        }
                    }).show(activity);
        } else {
            if (!tipDialog.isVisible()) {
                tipDialog.show(activity);
            }
        }
    }

    @Override
    public void onBeat() {
        // 每次心跳向后台校验当前用户状态
        UserCheckPresenter checkPresenter = (UserCheckPresenter) presenter;
        try {
            // Each beat sends a new UserCheckTask; exceptions are caught and printed, so a failing
            // check does not leave onBeat.
            checkPresenter.userModel.checkUser(new UserCheckTask(checkPresenter));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isFinishing() {
        // Always reports not finishing, since this manager outlives any single screen.
        return false;
    }

    @Override
    public void onCheckUserResult(boolean isOk) {
        // Only a negative result acts; a positive one changes nothing.
        if (!isOk) {
            // 关闭轮询
            UserCheckTimer timer = UserCheckTimer.getInstance();
            // Polling stops before the dialog appears, so no further checks fire while it is open.
            timer.running = false;
            timer.stopped = true;
            timer.handler.removeCallbacks(timer.beatRunnable);

            if (listener != null)
                listener.onUserStatusError();

            // 显示提示对话框
            showUserExceptionDialog();
        }
    }

    @Override
    public void onCheckUserFailed(int code, String msg) {

    }

    @Override
    public void showNetworkBadDialog(ErrorBean error) {

    }
}
