package com.belvazo.msdk.api;

import android.os.Bundle;

/**
 * sdk 接口结果回调
 */
public interface SQResultListener {

    /**
     * 成功，数据放在 bundle 中
     */
    void onSuccess(Bundle bundle);

    /**
     * 失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFailture(int code, String msg);
}
