/*
 * Empty package-private type, used as the extra parameter type of an AdTriggerInfo constructor.
 */
package com.huawei.hms.attribution.advertiser;

class AdTriggerInfoMarker {
    AdTriggerInfoMarker() {
    }
}
