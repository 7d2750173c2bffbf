/*
 * Request object for the registration service call: it carries the URI and JSON body given by
 * SourceRegistrar, and doExecute turns the service's response code into the task outcome. Code 0
 * completes the task with a success message. Code 3 saves the body as the freezing deadline that
 * RegisterTask checks before later registrations, then also completes the task with a message
 * rather than an exception. Any other code fails the task with an ApiException carrying the code
 * and reason.
 */
package com.huawei.hms.attribution.media;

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

public class RegisterApiCall extends TaskApiCall {
    public RegisterApiCall(String uri, String requestJson) {
        super(uri, requestJson, null);
    }

    @Override
    public void doExecute(AnyClient anyClient, ResponseErrorCode responseErrorCode, String body, TaskCompletionSource taskCompletionSource) {
        HmsApiClient hmsApiClient = (HmsApiClient) anyClient;
        if (responseErrorCode != null && taskCompletionSource != null) {
            if (responseErrorCode.getErrorCode() == 0) {
                Log.d("AttributionKit-Sour", "HMS API call succeed." + body);
                taskCompletionSource.setResult("HMS API call succeed.");
                return;
            } else if (responseErrorCode.getErrorCode() == 3) {
                // the response body holds the end of the freezing period
                Context context = ContextUtils.getAppContext();
                try {
                    // The body must be a plain decimal long. If parsing fails, control goes to the
                    // catch below, nothing is stored, and the task is still completed with the
                    // invalid-source message.
                    long freezingEnd = Long.parseLong(body);
                    if (context == null || TextUtils.isEmpty("freezing") || TextUtils.isEmpty("freezing_period")) {
                        Log.e("SharedPreTools", "context is null or spName empty or spkey is empty.");
                    } else {
                        // Same file that RegisterTask reads, "registersource_freezing_" plus the
                        // package name. commit writes synchronously, so the deadline is stored
                        // before the task result is set.
                        SharedPreferences prefs = ContextUtils.getPrefs(context, "freezing");
                        if (prefs != null) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("freezing_period", freezingEnd);
                            editor.commit();
                        }
                    }
                } catch (Throwable e) {
                    Log.e("AttributionKit-Sour", "An exception occurs when the freezing period is stored.");
                }
                Log.w("AttributionKit-Sour", "HMS API call failed, source is invalid.");
                taskCompletionSource.setResult("HMS API call failed, source is invalid.");
                return;
            } else {
                Log.e("AttributionKit-Sour", "HMS API call failed. ErrorCode = " + responseErrorCode.getErrorCode());
                taskCompletionSource.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
                return;
            }
        }
        // Reached when either argument is null. The task gets neither a result nor an exception
        // here.
        Log.w("AttributionKit-Sour", "HMS API call failed. header or taskCompletionSource is null");
    }

    @Override // com.huawei.hms.common.internal.TaskApiCall
    public int getMinApkVersion() {
        return 40000000;
    }
}
