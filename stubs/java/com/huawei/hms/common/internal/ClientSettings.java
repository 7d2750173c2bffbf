// Stand-in for HMS Core's client settings (com.huawei.hms.common.internal, not the real SDK): the
// calling app's package and HMS app id, given to a kit's client when HuaweiApi builds it.
package com.huawei.hms.common.internal;

public class ClientSettings {

    /**
     * Both values are dropped here, unlike the real ClientSettings, which keeps them.
     */
    public ClientSettings(String clientPackageName, String appID) {
    }
}
