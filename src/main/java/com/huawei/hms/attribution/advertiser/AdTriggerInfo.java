/*
 * Wraps an AdTriggerBean built through the nested Builder, whose setters cover only the
 * caller-supplied fields. The kit version, package name and app version are added later, each time
 * getAdTriggerBean is read. RegisterTask and TriggerRegistrar read the bean several times, and
 * each read rewrites those three fields on the same shared instance.
 */
package com.huawei.hms.attribution.advertiser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AdTriggerInfo {
    private AdTriggerBean adTriggerBean;

    public static final class Builder {
        /**
         * Every builder setter writes into this bean, and build hands this same instance to the
         * new AdTriggerInfo, so setters called after build still change it.
         */
        public AdTriggerBean adTriggerBean = new AdTriggerBean();

        public AdTriggerInfo build() {
            return new AdTriggerInfo(this, null);
        }

        public Builder setAdNetworkInfo(AdNetworkInfo[] adNetworkInfo) {
            this.adTriggerBean.setAdNetworkInfo(adNetworkInfo);
            return this;
        }

        public Builder setAdTechId(String adTechId) {
            this.adTriggerBean.setAdTechId(adTechId);
            return this;
        }

        public Builder setDeduplicationId(String deduplicationId) {
            this.adTriggerBean.setDeduplicationId(deduplicationId);
            return this;
        }

        public Builder setDestinationId(String destinationId) {
            this.adTriggerBean.setDestinationId(destinationId);
            return this;
        }

        public Builder setNonce(String nonce) {
            this.adTriggerBean.setNonce(nonce);
            return this;
        }

        public Builder setSignature(String signature) {
            this.adTriggerBean.setSignature(signature);
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.adTriggerBean.setTimestamp(timestamp);
            return this;
        }

        public Builder setTriggerData(int triggerData) {
            this.adTriggerBean.setTriggerData(triggerData);
            return this;
        }
    }

    public AdTriggerInfo(AdTriggerBean adTriggerBean) {
        this.adTriggerBean = adTriggerBean;
    }

    private AdTriggerInfo(Builder builder) {
        this.adTriggerBean = builder.adTriggerBean;
    }

    /**
     * Reached from build with a null marker; the marker is ignored and only separates this
     * signature from the private constructor.
     */
    public AdTriggerInfo(Builder builder, AdTriggerInfoMarker adTriggerInfoMarker) {
        this(builder);
    }

    /**
     * Looks up this app's own PackageInfo and copies its package name and versionName into the
     * bean. With no context the bean is left as it is, and if the lookup fails only a warning is
     * logged, so earlier values remain.
     */
    private void setPkgName() {
        Context context = ContextHelper.getContext();
        if (context == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            this.adTriggerBean.setPkg(packageInfo.packageName);
            this.adTriggerBean.setCpAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException unused) {
            Log.w("AttributionKit-Trig", "Register trigger and obtain package info error. pkgName = " + packageName);
        }
    }

    /**
     * Has side effects on every call: the kit version, package name and app version are written
     * into the bean before it is returned.
     */
    public AdTriggerBean getAdTriggerBean() {
        this.adTriggerBean.setKitSdkVersion("6.12.0.300");
        setPkgName();
        return this.adTriggerBean;
    }
}
