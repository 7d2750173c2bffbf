// Stand-in for HMS Core's client builder (com.huawei.hms.common.internal, not the real SDK): a kit
// says here which client HuaweiApi.doWrite talks through.
package com.huawei.hms.common.internal;

import android.content.Context;

public abstract class AbstractClientBuilder {

    public abstract AnyClient buildClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks);
}
