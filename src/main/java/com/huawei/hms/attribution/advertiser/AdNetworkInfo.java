/*
 * Holds, without setters, one ad network id and its trigger value; AdTriggerBean serializes each
 * instance as one entry of its network list.
 */
package com.huawei.hms.attribution.advertiser;

public class AdNetworkInfo {
    private String id;
    private int triggerData;

    public AdNetworkInfo(String id, int triggerData) {
        this.id = id;
        this.triggerData = triggerData;
    }

    public String getId() {
        return this.id;
    }

    public int getTriggerData() {
        return this.triggerData;
    }
}
