/*
 * Client type created by TriggerClientBuilder. It adds nothing except reporting 40000000 as the
 * minimum service version, the same value RegisterTriggerCall reports.
 */
package com.huawei.hms.attribution.advertiser;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class TriggerClient extends HmsClient {
    public TriggerClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }

    @Override
    public int getMinApkVersion() {
        return 40000000;
    }
}
