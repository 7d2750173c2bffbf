/*
 * Callback pair for an HTTP request: one success method, one failure method.
 */
package com.sq.diagnostic.assistant.http;

import org.json.JSONObject;

/**
 * Http 请求结果监听
 */
public interface OnHttpListener {

    void onSuccess(HttpData<JSONObject> data);

    void onFailed(int code,String msg);
}
