// Stand-in for HMS Core's float window answer (com.huawei.hms.support.api.game, not the real SDK).
package com.huawei.hms.support.api.game;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

public class ShowFloatWindowResult implements Result {

    private final Status status;

    public ShowFloatWindowResult(Status status) {
        this.status = status;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
