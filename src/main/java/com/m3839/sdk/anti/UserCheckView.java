/*
 * Callbacks a user-check screen receives; isFinishing lets UserCheckTask drop results for a
 * closing screen.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.bean.ErrorBean;

public interface UserCheckView {

    boolean isFinishing();

    void onCheckUserResult(boolean isOk);

    void onCheckUserFailed(int code, String msg);

    void showNetworkBadDialog(ErrorBean error);
}
