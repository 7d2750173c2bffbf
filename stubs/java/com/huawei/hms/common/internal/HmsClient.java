// Stand-in for HMS Core's kit client (com.huawei.hms.common.internal, not the real SDK).
package com.huawei.hms.common.internal;

import android.content.Context;

public class HmsClient extends BaseHmsClient {

    public HmsClient(Context context, ClientSettings clientSettings, OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }
}
