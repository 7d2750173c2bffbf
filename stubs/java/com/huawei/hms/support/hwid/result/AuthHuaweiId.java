// Stand-in for HMS Core's signed-in Huawei ID (com.huawei.hms.support.hwid.result.AuthHuaweiId,
// not the real SDK): the union id of the account and its open id for this app.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    private final String unionId;
    private final String openId;

    public AuthHuaweiId(String unionId, String openId) {
        this.unionId = unionId;
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }
}
