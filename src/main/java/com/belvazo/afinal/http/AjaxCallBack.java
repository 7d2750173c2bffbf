package com.belvazo.afinal.http;

/**
 * 请求回调，在主线程执行；成功时 t 为响应体字符串
 */
public abstract class AjaxCallBack<T> {

    /**
     * Both callbacks do nothing by default, so a subclass overrides only the ones it needs.
     */
    public void onSuccess(T t) {
    }

    /**
     * @param t       异常
     * @param errorNo http 状态码，没有收到响应时为 0
     * @param strMsg  错误信息
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
