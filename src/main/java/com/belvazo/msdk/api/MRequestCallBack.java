package com.belvazo.msdk.api;

/**
 * MRequestManager 请求回调，在主线程执行
 */
public interface MRequestCallBack {

    /**
     * @param result 服务端返回的内容
     */
    void onRequestSuccess(String result);

    /**
     * errorMsg is handed on unchanged from the HTTP layer, and any loading dialog has already been
     * closed.
     */
    void onRequestError(String errorMsg);
}
