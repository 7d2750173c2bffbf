/*
 * Runs HTTP GET and POST requests on a shared cached thread pool and hands each outcome back to an
 * AjaxCallBack on the main thread. get and both post methods only shape the URL or body and then
 * call request. request opens an HttpURLConnection, writes any body as UTF-8, and reads the whole
 * response into a string with read. A 2xx status goes to onSuccess through a main-looper Handler.
 * Any other status, or any exception, goes to onFailure through failure, with the status code, or
 * 0 when no status was read.
 */
package com.belvazo.afinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * http 请求：在后台线程发出，结果回到主线程的 AjaxCallBack（成功时为响应体字符串）
 */
public class FinalHttp {

    private static final String TAG = "FinalHttp";

    /**
     * Fifteen seconds, applied separately to connecting and to reading, so one request can take
     * longer than this in total.
     */
    private static final int TIMEOUT = 15 * 1000;

    /**
     * Static, so requests from every FinalHttp instance share one cached pool, which creates
     * threads as needed and has no fixed limit.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        String query = params.toString();
        // An empty parameter set leaves the URL untouched; otherwise "&" is used when the URL
        // already has a "?", e.g. "a?x=1" plus "y=2" gives "a?x=1&y=2".
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        request("GET", url, null, null, callBack);
    }

    /**
     * 表单 POST
     */
    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        post(url, params.toString(), "application/x-www-form-urlencoded; charset=UTF-8", callBack);
    }

    /**
     * 以指定的 Content-Type 发送 body
     */
    public <T> void post(String url, String body, String contentType, AjaxCallBack<T> callBack) {
        request("POST", url, body, contentType, callBack);
    }

    private <T> void request(final String method, final String url, final String body, final String contentType,
                             final AjaxCallBack<T> callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                // Stays 0 unless getResponseCode returns, so a failure before any response reaches
                // onFailure with code 0.
                int code = 0;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    // A null body, which get always passes, skips output and the Content-Type
                    // header.
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", contentType);
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    code = conn.getResponseCode();
                    if (code >= 200 && code < 300) {
                        final String result = read(conn.getInputStream());
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                // Whatever T the caller declared, the value passed is the response
                                // body as a String.
                                callBack.onSuccess((T) result);
                            }
                        });
                    } else {
                        InputStream error = conn.getErrorStream();
                        // The server's error body is used as the message when there is one;
                        // without an error stream the status line's reason phrase is used.
                        String msg = error == null ? conn.getResponseMessage() : read(error);
                        failure(callBack, new IOException("http " + code + ": " + url), code, msg);
                    }
                } catch (Exception e) {
                    Log.w(TAG, method + " " + url + " failed: " + e);
                    failure(callBack, e, code, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static <T> void failure(final AjaxCallBack<T> callBack, final Throwable t, final int code, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, code, msg);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        in.close();
        return bos.toString("UTF-8");
    }
}
