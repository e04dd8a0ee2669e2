package com.m3839.sdk.common.bean;

/**
 * 网络异常提示的数据（UserCheckView.showNetworkBadDialog）
 */
public class ErrorBean {
}
