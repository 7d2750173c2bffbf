/*
 * HmsClient subclass that RegisterClientBuilder creates for RegisterApi. It passes every
 * constructor argument straight to the superclass and only overrides getMinApkVersion, returning
 * the same value as RegisterApiCall.getMinApkVersion.
 */
package com.huawei.hms.attribution.media;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class HmsApiClient extends HmsClient {
    public HmsApiClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }

    @Override // com.huawei.hms.common.internal.BaseHmsClient
    public int getMinApkVersion() {
        return 40000000;
    }
}
