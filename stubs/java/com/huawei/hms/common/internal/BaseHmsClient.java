// Stand-in for HMS Core's base client (com.huawei.hms.common.internal, not the real SDK): what a
// kit's client extends; a kit overrides the minimum HMS Core version it needs.
package com.huawei.hms.common.internal;

import android.content.Context;

public class BaseHmsClient implements AnyClient {

    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
    }

    /**
     * Every argument is ignored here; the real client uses the context to bind to HMS Core.
     */
    public BaseHmsClient(Context context, ClientSettings clientSettings, OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
    }

    public int getMinApkVersion() {
        return 30000000;
    }
}
