// Stand-in for HMS Core's AAID answer (com.huawei.hms.aaid.entity, not the real SDK).
package com.huawei.hms.aaid.entity;

public class AAIDResult {

    private final String id;

    public AAIDResult(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
