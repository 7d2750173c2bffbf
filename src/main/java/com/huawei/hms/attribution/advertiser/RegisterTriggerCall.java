/*
 * Request call that carries the trigger JSON to the service URI and maps the response code onto
 * the task. Code 0 completes with a success message. Code 3 stores the freezing end time from the
 * response body and still completes with a result. Any other code fails the task with an
 * ApiException holding the code and reason. RegisterTask reads the stored end time to skip later
 * registrations.
 */
package com.huawei.hms.attribution.advertiser;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

public class RegisterTriggerCall extends TaskApiCall {
    @Override // com.huawei.hms.common.internal.TaskApiCall
    public void doExecute(AnyClient anyClient, ResponseErrorCode responseErrorCode, String body, TaskCompletionSource taskCompletionSource) {
        TriggerClient triggerClient = (TriggerClient) anyClient;
        // With no header or no completion source, this call leaves the task uncompleted.
        if (responseErrorCode == null || taskCompletionSource == null) {
            Log.w("AttributionKit-Trig", "HMS API call failed. header or taskCompletionSource is null");
        } else if (responseErrorCode.getErrorCode() == 0) {
            Log.d("AttributionKit-Trig", "HMS API call succeed.");
            taskCompletionSource.setResult("HMS API call succeed.");
        } else if (responseErrorCode.getErrorCode() == 3) {
            // The response body carries the end time of the freezing period, which is stored.
            Context context = ContextHelper.getContext();
            try {
                // The body must be a decimal millisecond count, because RegisterTask compares it
                // with currentTimeMillis; body 5000 stores 5000. A non-numeric body throws
                // NumberFormatException, which is caught; nothing is stored, but the result below
                // is still set.
                long freezingEnd = Long.parseLong(body);
                if (context == null || TextUtils.isEmpty("freezing") || TextUtils.isEmpty("freezing_period")) {
                    Log.e("SharedPreTools", "context is null or spName empty or spkey is empty.");
                } else {
                    SharedPreferences triggerPrefs = ContextHelper.getTriggerPrefs(context, "freezing");
                    if (triggerPrefs != null) {
                        SharedPreferences.Editor editor = triggerPrefs.edit();
                        editor.putLong("freezing_period", freezingEnd);
                        // commit writes synchronously, so the freeze is saved before the task
                        // result is set.
                        editor.commit();
                    }
                }
            } catch (Exception unused) {
                Log.e("AttributionKit-Trig", "An exception occurs when the freezing period is stored.");
            }
            Log.w("AttributionKit-Trig", "HMS API call failed, trigger is invalid.");
            taskCompletionSource.setResult("HMS API call failed, trigger is invalid.");
        } else {
            Log.e("AttributionKit-Trig", "HMS API call failed. ErrorCode = " + responseErrorCode.getErrorCode());
            taskCompletionSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
        }
    }

    @Override // com.huawei.hms.common.internal.TaskApiCall
    public int getMinApkVersion() {
        return 40000000;
    }

    public RegisterTriggerCall(String uri, String requestJson) {
        super(uri, requestJson, null);
    }
}
