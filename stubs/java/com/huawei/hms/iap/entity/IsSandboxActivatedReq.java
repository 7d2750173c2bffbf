// Stand-in for HMS Core's IAP sandbox query (com.huawei.hms.iap.entity.IsSandboxActivatedReq, not
// the real SDK).
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedReq {
}
