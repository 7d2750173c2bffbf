package com.belvazo.bugless.net;

import java.util.Map;

/**
 * bugless 上报所用的网络请求，由接入方实现
 */
public interface IHttpClient {

    /**
     * POST 一段 json 文本
     *
     * @param url         地址
     * @param requestData json 文本
     * @param params      附加参数
     * @param callback    结果回调
     */
    void postString(String url, String requestData, Map<String, String> params, IHttpCallback callback);
}
