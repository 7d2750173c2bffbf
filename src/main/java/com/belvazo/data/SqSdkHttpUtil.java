/*
 * A lazily created singleton that sends form and JSON POST requests through one FinalHttp and
 * adapts its AjaxCallBack to SqRequestCallBack. Results arrive on the main thread, where FinalHttp
 * delivers them.
 */
package com.belvazo.data;

import android.content.Context;

import com.belvazo.afinal.FinalHttp;
import com.belvazo.afinal.http.AjaxCallBack;
import com.belvazo.afinal.http.AjaxParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * sdk 网络请求：表单 POST 与 json POST，结果回调 SqRequestCallBack
 */
public class SqSdkHttpUtil {

    private static SqSdkHttpUtil instance;

    private final FinalHttp finalHttp = new FinalHttp();

    private SqSdkHttpUtil() {
    }

    /**
     * The context is not needed for a plain request; it is taken for the callers' usual form.
     */
    public static synchronized SqSdkHttpUtil getInstance(Context context) {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new SqSdkHttpUtil();
        }
        return instance;
    }

    public void post(String url, HashMap<String, String> params, SqRequestCallBack callBack) {
        AjaxParams ajaxParams = new AjaxParams();
        // Entries are copied in HashMap iteration order, so form fields may not follow the order
        // they were put in; AjaxParams sends a null value as an empty string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            ajaxParams.put(entry.getKey(), entry.getValue());
        }
        finalHttp.post(url, ajaxParams, wrap(callBack));
    }

    public void postJson(String url, JSONObject json, SqRequestCallBack callBack) {
        finalHttp.post(url, json.toString(), "application/json; charset=UTF-8", wrap(callBack));
    }

    private AjaxCallBack<String> wrap(final SqRequestCallBack callBack) {
        return new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onRequestSuccess(result);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Only strMsg reaches the caller; the status code and the exception are not passed
                // on.
                callBack.onRequestError(strMsg);
            }
        };
    }
}
