/*
 * Callback for SqSdkHttpUtil requests: response text on success, message on error.
 */
package com.belvazo.data;

/**
 * SqSdkHttpUtil 请求回调，在主线程执行
 */
public interface SqRequestCallBack {

    void onRequestSuccess(String result);

    void onRequestError(String error);
}
