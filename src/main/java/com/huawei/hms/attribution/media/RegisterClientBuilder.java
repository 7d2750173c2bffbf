/*
 * Factory that RegisterApi passes to HuaweiApi as its shared CLIENT_BUILDER. Each buildClient call
 * returns a new HmsApiClient built from exactly the context, settings and two callbacks it
 * receives, and adds nothing of its own.
 */
package com.huawei.hms.attribution.media;

import android.content.Context;

import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class RegisterClientBuilder extends AbstractClientBuilder {
    @Override // com.huawei.hms.common.internal.AbstractClientBuilder
    public AnyClient buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        return new HmsApiClient(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
