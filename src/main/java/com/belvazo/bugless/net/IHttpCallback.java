/*
 * Result callback for IHttpClient: response text, or an error code and message.
 */
package com.belvazo.bugless.net;

/**
 * IHttpClient 请求结果回调
 */
public interface IHttpCallback {

    void onSuccess(String result);

    void onFail(int code, String msg);
}
