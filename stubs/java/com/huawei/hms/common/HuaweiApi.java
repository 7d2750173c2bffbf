// Stand-in for HMS Core's kit API base (com.huawei.hms.common.HuaweiApi, not the real SDK): a kit
// sends its TaskApiCall through doWrite; the stand-in HMS Core service on this device accepts a
// request whose JSON it can read (code 0, the body echoing the URI and the request) and refuses
// one it cannot read.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiApi<TOption extends Api.ApiOptions> {

    private static final String TAG = "HuaweiApi";
    /** HMS Core's answer to a request it cannot read. */
    private static final int ERROR_INVALID_REQUEST = 907135000;

    private final Context context;
    private final AbstractClientBuilder clientBuilder;

    public HuaweiApi(Activity activity, Api<TOption> api, TOption options, AbstractClientBuilder clientBuilder) {
        this.context = activity.getApplicationContext();
        this.clientBuilder = clientBuilder;
    }

    public int getApiLevel() {
        return 1;
    }

    /** The manifest meta-data com.huawei.hms.client.appid, without its "appid=" prefix. */
    public String getAppID() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("com.huawei.hms.client.appid");
            if (value == null) {
                return null;
            }
            String appId = String.valueOf(value);
            return appId.startsWith("appid=") ? appId.substring("appid=".length()) : appId;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getAppID failed: " + e.getMessage());
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <TClient extends AnyClient, TResult> Task<TResult> doWrite(final TaskApiCall<TClient, TResult> call) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<TResult>();
        final TClient client = (TClient) clientBuilder.buildClient(context, new ClientSettings(context.getPackageName(), getAppID()), null, null);
        // HMS Core answers asynchronously, on the main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResponseErrorCode header;
                String body;
                try {
                    // The answer only echoes the request here; real HMS Core carries the call out
                    // and answers with its result.
                    JSONObject answer = new JSONObject();
                    answer.put("uri", call.getUri());
                    answer.put("request", new JSONObject(call.getRequestJson()));
                    header = new ResponseErrorCode(0, "success");
                    body = answer.toString();
                } catch (JSONException | NullPointerException e) {
                    header = new ResponseErrorCode(ERROR_INVALID_REQUEST, "invalid request: " + e.getMessage());
                    body = "";
                }
                Log.d(TAG, call.getUri() + " answered " + header.getErrorCode());
                call.doExecute(client, header, body, source);
            }
        });
        return source.getTask();
    }
}
