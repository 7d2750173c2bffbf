// Stand-in for AppGallery's update check (com.huawei.hms.jos.AppUpdateClient, not the real SDK):
// answers on the main thread with status 7 and the upgrade info when the market holds a newer
// version of the app (stored by offerUpgrade, as the market would), else with status 3 (no
// upgrade info).
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hms.host.HmsScreens;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static ApkUpgradeInfo offered;

    AppUpdateClient(Context context) {
        HmsScreens.setDevice(context);
    }

    /** Only a test or the start command calls this: the market now offers this version. */
    public static void offerUpgrade(ApkUpgradeInfo info) {
        offered = info;
    }

    public void checkAppUpdate(final Context context, final CheckUpdateCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent().putExtra("status", 3);
                try {
                    int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                    if (offered != null && offered.getPackageName().equals(context.getPackageName())
                            && offered.getVersionCode() > installed) {
                        intent.putExtra("status", 7).putExtra("updatesdk_update_info", offered);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                callBack.onUpdateInfo(intent);
            }
        });
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean isExit) {
        Log.i("AppUpdateClient", "update dialog for " + info + ", compulsory " + isExit);
    }
}
