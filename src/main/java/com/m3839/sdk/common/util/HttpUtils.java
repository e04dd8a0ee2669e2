/*
 * Sends form-encoded POST requests to the server base URL plus a path, one new thread per call,
 * and delivers the parsed JSON reply on the main thread. Any exception from encoding to parsing
 * becomes loadFailure with CODE_NETWORK_ERROR and the exception text, and every outcome is logged
 * even without a listener.
 */
package com.m3839.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.R;
import com.m3839.sdk.common.interfaces.OnRequestListener;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * 在工作线程请求 SDK 后台（地址为 R.string.hykb_server_url），在主线程回调结果
 */
public class HttpUtils {

    public static final int CODE_NETWORK_ERROR = -1;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Reads the base from the Context in CommonMananger, so setContext must have run; the path is
     * appended unchanged.
     */
    public static String url(String path) {
        return CommonMananger.getInstance().getContext().getString(R.string.hykb_server_url) + path;
    }

    /**
     * params 依次为参数名与参数值；listener 为 null 时不回调
     */
    public static void post(final String path, final OnRequestListener<JSONObject> listener, final String... params) {
        final String url = url(path);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject result = null;
                String error = null;
                try {
                    StringBuilder body = new StringBuilder();
                    // Pairs are read two at a time: uid, 7, token, a b gives uid=7&token=a+b, with
                    // only the values encoded; an odd count or a null value throws and becomes a
                    // failure.
                    for (int i = 0; i < params.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                                .append(URLEncoder.encode(params[i + 1], "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
                    // The \A delimiter makes next() return the whole body; an HTTP error status,
                    // an empty body or text that is not a JSON object throws and is reported as a
                    // failure.
                    result = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                } catch (Exception e) {
                    error = e.toString();
                }
                final JSONObject response = result;
                final String message = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i("HttpUtils", path + ": " + (response != null ? response : message));
                        if (listener == null) {
                            return;
                        }
                        if (response != null) {
                            listener.loadSuccess(response);
                        } else {
                            listener.loadFailure(CODE_NETWORK_ERROR, message);
                        }
                    }
                });
            }
        }).start();
    }
}
