// Stand-in for HMS Core's call result (com.huawei.hms.support.api.client, not the real SDK).
package com.huawei.hms.support.api.client;

public interface Result {
    Status getStatus();
}
