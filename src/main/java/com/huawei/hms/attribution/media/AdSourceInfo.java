/*
 * Wraps an AdSourceBean and completes it on demand: getAdSourceBean stamps the kit SDK version
 * and, when an application context can be found, the host package name and version name, then
 * returns the same bean. The nested Builder is the usual way to set the caller-supplied fields. It
 * has no setters for the three fields filled here.
 */
package com.huawei.hms.attribution.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AdSourceInfo {
    private AdSourceBean adSourceBean;

    public AdSourceInfo(AdSourceBean adSourceBean) {
        this.adSourceBean = adSourceBean;
    }

    /**
     * Asks PackageManager about the app's own package with no flags. If ContextUtils finds no
     * context, the fields keep whatever they held, and a NameNotFoundException is logged and
     * leaves them unchanged.
     */
    private void setPkgName() {
        Context context = ContextUtils.getAppContext();
        if (context == null) {
            return;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            this.adSourceBean.setPackageName(packageInfo.packageName);
            this.adSourceBean.setCpAppVersion(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("AttributionKit-Sour", "Register source and obtain package info error. pkgName = " + context.getPackageName());
        }
    }

    /**
     * Changes the wrapped bean on every call instead of returning a copy, so SourceValidator and
     * SourceRegistrar both see the filled-in fields. A null bean passed to the public constructor
     * makes this call throw.
     */
    public AdSourceBean getAdSourceBean() {
        this.adSourceBean.setKitSdkVersion("6.12.0.300");
        setPkgName();
        return this.adSourceBean;
    }

    public static final class Builder {
        /**
         * Created with the builder. build hands this same object to the new AdSourceInfo, so
         * setters called after build, or a second build, affect every info built from this
         * builder.
         */
        public AdSourceBean adSourceBean = new AdSourceBean();

        public AdSourceInfo build() {
            return new AdSourceInfo(this);
        }

        public Builder setAdTechId(String adTechId) {
            this.adSourceBean.setAdTechId(adTechId);
            return this;
        }

        public Builder setCampaignId(int campaignId) {
            this.adSourceBean.setCampaignId(campaignId);
            return this;
        }

        public Builder setDestinationId(String destinationId) {
            this.adSourceBean.setDestinationId(destinationId);
            return this;
        }

        public Builder setExpiry(int expiry) {
            this.adSourceBean.setExpiry(expiry);
            return this;
        }

        public Builder setMmpIds(String[] mmpIds) {
            this.adSourceBean.setMmpIds(mmpIds);
            return this;
        }

        public Builder setNonce(String nonce) {
            this.adSourceBean.setNonce(nonce);
            return this;
        }

        public Builder setSignature(String signature) {
            this.adSourceBean.setSignature(signature);
            return this;
        }

        public Builder setSourceId(String sourceId) {
            this.adSourceBean.setSourceId(sourceId);
            return this;
        }

        public Builder setSourceType(int sourceType) {
            this.adSourceBean.setSourceType(sourceType);
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.adSourceBean.setTimestamp(timestamp);
            return this;
        }
    }

    private AdSourceInfo(Builder builder) {
        this.adSourceBean = builder.adSourceBean;
    }
}
