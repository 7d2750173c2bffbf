/*
 * Supplies game, partner, device, network, user and role details to a diagnostic assistant through
 * the IBusinessParameters interface. The constructor fixes one context, and every getter reads
 * from it, from helper utilities, or from the core's current app config. Lookups that can fail
 * return an empty string rather than null, and the SDK and gateway versions are constant strings.
 */
package com.belvazo.msdk.api;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.sq.diagnostic.assistant.other.IBusinessParameters;
import com.belvazo.data.DeviceUtils;
import com.belvazo.data.NetWorkUtils;
import com.belvazo.data.track.SqTrackUtil;
import com.belvazo.msdk.BelvaZoCore;

public class BusinessParameters implements IBusinessParameters {

    private final Context mContext;

    /**
     * An Application is stored as is; any other context is swapped for its application context, so
     * the stored reference is not bound to one screen's lifetime, and the passed context is kept
     * only if getApplicationContext returns null.
     */
    public BusinessParameters(Context context) {
        // 优先使用ApplicationContext，取不到时使用传入的Context
        if (context instanceof Application) {
            mContext = context;
        } else {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                mContext = applicationContext;
            } else {
                mContext = context;
            }
        }
    }

    @Override
    public String getGid() {
        // The config is fetched on every call rather than cached here, so a config set after
        // construction is still seen; with no config the result is an empty string.
        SQAppConfig appConfig = BelvaZoCore.getInstance().getAppConfig();
        if (appConfig != null) {
            return appConfig.getGameid();
        } else {
            return "";
        }
    }

    @Override
    public String getPid() {
        // Same pattern as getGid: the partner value comes from the live config, or "" while none
        // is set.
        SQAppConfig appConfig = BelvaZoCore.getInstance().getAppConfig();
        if (appConfig != null) {
            return appConfig.getPartner();
        } else {
            return "";
        }
    }

    @Override
    public String getReferer() {
        SQAppConfig appConfig = BelvaZoCore.getInstance().getAppConfig();
        if (appConfig != null) {
            return appConfig.getRefer();
        } else {
            return "";
        }
    }

    @Override
    public String getDeviceId() {
        return MultiSDKUtils.getDevID(mContext);
    }

    @Override
    public String getUserId() {
        return SqTrackUtil.getUserid(mContext);
    }

    @Override
    public String getUserName() {
        return SqTrackUtil.getUsername(mContext);
    }

    @Override
    public String getGameName() {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            // Resolves this package's ApplicationInfo first, then asks the package manager for its
            // display label.
            return (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup throws, giving "" instead of null.
        return "";
    }

    @Override
    public String getPackageName() {
        return mContext.getPackageName();
    }

    @Override
    public String getVersionName() {
        try {
            // Reads versionName from the package info of the app's own package.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getVersionCode() {
        try {
            // The integer versionCode is turned into decimal text, so a code of 12 becomes "12"; a
            // failed lookup falls through to "".
            return String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public String getCountry() {
        return DeviceUtils.getCountry();
    }

    @Override
    public String getProvince() {
        // Province and city are not resolved; both getters return an empty string.
        return "";
    }

    @Override
    public String getCity() {
        return "";
    }

    @Override
    public String getNetworkType() {
        return NetWorkUtils.getNetworkType(mContext);
    }

    @Override
    public String getIpAddress() {
        return NetWorkUtils.getIpAddress(mContext);
    }

    @Override
    public String getCarrier() {
        return NetWorkUtils.getCarrier(mContext);
    }

    @Override
    public String getServerId() {
        return MultiSDKUtils.getServerid(mContext);
    }

    @Override
    public String getServerName() {
        return MultiSDKUtils.getServerName(mContext);
    }

    @Override
    public String getRoleId() {
        return MultiSDKUtils.getRoleid(mContext);
    }

    @Override
    public String getRoleName() {
        return MultiSDKUtils.getRolename(mContext);
    }

    @Override
    public String getSdkVersion() {
        // Fixed in code rather than read from the app config.
        return "3.6.0.1";
    }

    @Override
    public String getGwVersion() {
        return "1.6.4";
    }
}
