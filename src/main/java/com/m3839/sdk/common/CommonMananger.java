/*
 * Process-wide singleton holding the Context that HttpUtils and the preference helpers read; until
 * setContext runs, getContext returns null.
 */
package com.m3839.sdk.common;

import android.content.Context;

/**
 * 保存 SDK 使用的 Application Context
 */
public class CommonMananger {

    private static final CommonMananger INSTANCE = new CommonMananger();

    private Context context;

    public static CommonMananger getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
