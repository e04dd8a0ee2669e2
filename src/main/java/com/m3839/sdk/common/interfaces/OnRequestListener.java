/*
 * HttpUtils calls at most one of the two per request.
 */
package com.m3839.sdk.common.interfaces;

/**
 * 后台请求的结果回调，在主线程执行
 */
public interface OnRequestListener<T> {

    void loadSuccess(T data);

    void loadFailure(int code, String message);
}
