// Stand-in for AppGallery's update check (com.huawei.hms.jos.AppUpdateClient, not the real SDK):
// answers on the main thread with status 3 (no upgrade info): the market here offers no newer
// version of the app.
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.host.HmsScreens;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    AppUpdateClient(Context context) {
        HmsScreens.setDevice(context);
    }

    public void checkAppUpdate(final Context context, final CheckUpdateCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent().putExtra("status", 3);
                callBack.onUpdateInfo(intent);
            }
        });
    }

    /**
     * Only logs here; the SDK shows the update dialog.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isExit) {
        Log.i("AppUpdateClient", "update dialog for " + info + ", compulsory " + isExit);
    }
}
