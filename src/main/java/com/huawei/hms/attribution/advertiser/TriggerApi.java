/*
 * API object bound to an activity, which TriggerRegistrar uses to send calls. TriggerClientBuilder
 * supplies the client, and it reports 2 as its API level.
 */
package com.huawei.hms.attribution.advertiser;

import android.app.Activity;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;

public class TriggerApi extends HuaweiApi<Api.ApiOptions.NoOptions> {
    /**
     * One static builder shared by every TriggerApi instance.
     */
    public static final TriggerClientBuilder clientBuilder = new TriggerClientBuilder();

    public TriggerApi(Activity activity) {
        super(activity, new Api(""), new Api.ApiOptions.NoOptions(), clientBuilder);
    }

    @Override // com.huawei.hms.common.HuaweiApi
    public int getApiLevel() {
        return 2;
    }
}
