// Stand-in for HMS Core's IAP IAP screen request (com.huawei.hms.iap.entity.StartIapActivityReq,
// not the real SDK): which screen (2 subscription management, 3 subscription editing).
package com.huawei.hms.iap.entity;

public class StartIapActivityReq {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
