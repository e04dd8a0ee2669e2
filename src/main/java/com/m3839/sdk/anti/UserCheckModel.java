/*
 * Posts the stored uid and token to user/check and hands the JSON reply to the given
 * UserCheckTask.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.util.HttpUtils;
import com.m3839.sdk.common.util.SharedDataUtil;

public class UserCheckModel {

    /**
     * 向后台确认当前用户的 token 仍是该账号当前的登录
     */
    public void checkUser(UserCheckTask task) {
        HttpUtils.post("user/check", task, "uid", SharedDataUtil.getUserId(), "token", SharedDataUtil.getUserToken());
    }
}
