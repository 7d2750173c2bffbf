/*
 * Adapts the bugless library's HTTP interface to the SDK's own JSON POST helper: the request
 * string is parsed as JSON, posted, and each result is passed to the library callback. A single
 * shared instance keeps the context from the first call.
 */
package com.belvazo.msdk;

import android.content.Context;

import com.belvazo.bugless.net.IHttpCallback;
import com.belvazo.bugless.net.IHttpClient;
import com.belvazo.common.util.LogUtil;
import com.belvazo.data.SqRequestCallBack;
import com.belvazo.data.SqSdkHttpUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：bugless网络请求类
 */
public class BuglessHttpClient implements IHttpClient {

	public static final String BUGLESS_URL = "https://track.sdk-vendor.example/api/bugless/";
	
    private static BuglessHttpClient instance;
    private final Context mContext;
    
    //创建接口的实例对象
    public static BuglessHttpClient getInstance(Context context) {
        // The check is not synchronized, and later calls ignore their context argument and reuse
        // the first one.
        if (instance == null) {
        	instance = new BuglessHttpClient(context);
        }
        return instance;
    }
    
    private BuglessHttpClient(Context context){
    	this.mContext = context;
    }

	@Override
	public void postString(String url, String requestData,
			Map<String, String> params, final IHttpCallback callback) {
	    // A null body returns silently, without calling back.
	    if (requestData == null) return;
	    try {
	        JSONObject jsonDadta = new JSONObject(requestData);
	        // The params map is not forwarded; only the URL and the parsed JSON body are sent.
	        SqSdkHttpUtil.getInstance(mContext).postJson(url, jsonDadta, new SqRequestCallBack() {
                
                @Override
                public void onRequestSuccess(String result) {
                    callback.onSuccess(result);
                }
                
                @Override
                public void onRequestError(String error) {
                    // Every transport error is reported with code -1.
                    callback.onFail(-1, error);
                }
            });
	    } catch (JSONException e) {
	        // Invalid JSON is only logged, so the callback is never called.
	        LogUtil.e(e.toString());
	    }
	}

}
