/*
 * Decides whether a source may be registered by checking, in order, the device manufacturer, a
 * non-null bean, a non-empty source id and the JSON size, and logs the first failure. A null
 * Build.MANUFACTURER is treated as "unknown" and so fails the first check.
 */
package com.huawei.hms.attribution.media;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class SourceValidator {
    public AdSourceInfo sourceInfo;

    public SourceValidator(AdSourceInfo adSourceInfo) {
        this.sourceInfo = adSourceInfo;
    }

    public boolean isValid() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "unknown";
        }
        boolean isHuaweiDevice = "HONOR".equalsIgnoreCase(manufacturer) || "HUAWEI".equalsIgnoreCase(manufacturer);
        if (!isHuaweiDevice) {
            Log.w("AttributionKit-Sour", "Non-Huawei or Honor devices.");
            return false;
        }
        if (this.sourceInfo == null || this.sourceInfo.getAdSourceBean() == null) {
            Log.e("AttributionKit-Sour", "PE-001|The adSourceInfo is empty.");
            return false;
        }
        if (TextUtils.isEmpty(this.sourceInfo.getAdSourceBean().getSourceId())) {
            Log.e("AttributionKit-Sour", "PE-001|The adSourceInfo.SourceId is empty.");
            return false;
        }
        // getAdSourceBean fills the package and version fields first, so they count toward the
        // length. The JSON text must be 2 to 1024 characters long, where 2 is the length of "{}".
        String sourceJson = this.sourceInfo.getAdSourceBean().toJson().toString();
        boolean isJsonValid = sourceJson != null && sourceJson.length() >= 2 && sourceJson.length() <= 1024;
        if (!isJsonValid) {
            Log.e("AttributionKit-Sour", "PE-002|The adSourceInfo length invalid");
            return false;
        }
        return true;
    }
}
