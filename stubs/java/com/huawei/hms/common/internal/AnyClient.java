// Stand-in for HMS Core's client type (com.huawei.hms.common.internal, not the real SDK): what a
// kit's client builder hands to HuaweiApi.
package com.huawei.hms.common.internal;

public interface AnyClient {
}
