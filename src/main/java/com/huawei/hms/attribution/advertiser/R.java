package com.huawei.hms.attribution.advertiser;

public final class R {
    private R() {
    }
}
