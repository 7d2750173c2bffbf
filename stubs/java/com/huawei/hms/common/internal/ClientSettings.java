// Stand-in for HMS Core's client settings (com.huawei.hms.common.internal, not the real SDK): the
// calling app's package and HMS app id, given to a kit's client when HuaweiApi builds it.
package com.huawei.hms.common.internal;

public class ClientSettings {

    private final String clientPackageName;
    private final String appID;

    public ClientSettings(String clientPackageName, String appID) {
        this.clientPackageName = clientPackageName;
        this.appID = appID;
    }

    public String getClientPackageName() {
        return clientPackageName;
    }

    public String getAppID() {
        return appID;
    }
}
