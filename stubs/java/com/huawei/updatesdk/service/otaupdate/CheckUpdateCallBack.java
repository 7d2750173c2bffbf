// Stand-in for AppGallery update SDK's check callback (com.huawei.updatesdk, not the real SDK):
// the answers of AppUpdateClient.checkAppUpdate.
package com.huawei.updatesdk.service.otaupdate;

import android.content.Intent;

public interface CheckUpdateCallBack {
    void onUpdateInfo(Intent intent);

    void onMarketInstallInfo(Intent intent);

    void onMarketStoreError(int responseCode);

    void onUpdateStoreError(int responseCode);
}
