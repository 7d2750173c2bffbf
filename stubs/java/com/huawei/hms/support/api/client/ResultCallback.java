// Stand-in for HMS Core's result callback (com.huawei.hms.support.api.client, not the real SDK):
// receives a PendingResult's answer on the main thread.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
