package com.huawei.hms.attribution.media;

public final class R {
    private R() {
    }
}
