/*
 * HuaweiApi bound to an Activity, with an empty Api name, no options and the shared static
 * RegisterClientBuilder. SourceRegistrar creates one lazily and sends each registration through
 * it, and getApiLevel reports 2.
 */
package com.huawei.hms.attribution.media;

import android.app.Activity;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;

public class RegisterApi extends HuaweiApi<Api.ApiOptions.NoOptions> {
    public static final RegisterClientBuilder CLIENT_BUILDER = new RegisterClientBuilder();

    public RegisterApi(Activity activity) {
        super(activity, new Api(""), new Api.ApiOptions.NoOptions(), CLIENT_BUILDER);
    }

    @Override // com.huawei.hms.common.HuaweiApi
    public int getApiLevel() {
        return 2;
    }
}
