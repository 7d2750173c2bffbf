// Stand-in for HMS Core's IAP sandbox answer (com.huawei.hms.iap.entity.IsSandboxActivatedResult,
// not the real SDK): given when a Huawei ID is signed in on the device.
package com.huawei.hms.iap.entity;

public class IsSandboxActivatedResult {
}
