/*
 * Holds one ad source registration as mutable fields and renders it two ways: toJson builds the
 * short-key JSON payload that SourceValidator measures and SourceRegistrar sends, and toString
 * gives a readable log form. The getters and setters share the fields with no checks, so any
 * value, including null strings and a null id array, is accepted and carried through as is.
 * AdSourceInfo fills the package name, app version and SDK version fields just before the bean is
 * read, and its Builder sets the rest.
 */
package com.huawei.hms.attribution.media;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSourceBean {
    private String adTechId;
    private int campaignId;
    private String cpAppVersion;
    private String destinationId;
    private int expiry;
    private String kitSdkVersion;
    private String[] mmpIds;
    private String nonce;
    private String packageName;
    private String signature;
    private String sourceId;
    private int sourceType;
    private long timestamp;

    /**
     * Copies the ids into a new JSONArray in array order. A null or zero-length array yields an
     * empty array, so "_mmp" is always present in toJson output; for example {"x","y"} gives
     * ["x","y"] and null gives [].
     */
    private JSONArray getMmpIdJsonArray() {
        JSONArray jsonArray = new JSONArray();
        if (this.mmpIds != null && this.mmpIds.length != 0) {
            int index = 0;
            while (true) {
                String[] ids = this.mmpIds;
                if (index >= ids.length) {
                    break;
                }
                jsonArray.put(ids[index]);
                index = index + 1;
            }
        }
        return jsonArray;
    }

    public String getAdTechId() {
        return this.adTechId;
    }

    public int getCampaignId() {
        return this.campaignId;
    }

    public String getCpAppVersion() {
        return this.cpAppVersion;
    }

    public String getDestinationId() {
        return this.destinationId;
    }

    public int getExpiry() {
        return this.expiry;
    }

    public String getKitSdkVersion() {
        return this.kitSdkVersion;
    }

    /**
     * Returns the stored array itself, so changes made through it, or through the array passed to
     * setMmpIds, show up in the next toJson call.
     */
    public String[] getMmpIds() {
        return this.mmpIds;
    }

    public String getNonce() {
        return this.nonce;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSignature() {
        return this.signature;
    }

    public String getSourceId() {
        return this.sourceId;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setAdTechId(String adTechId) {
        this.adTechId = adTechId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    public void setCpAppVersion(String cpAppVersion) {
        this.cpAppVersion = cpAppVersion;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public void setExpiry(int expiry) {
        this.expiry = expiry;
    }

    public void setKitSdkVersion(String kitSdkVersion) {
        this.kitSdkVersion = kitSdkVersion;
    }

    public void setMmpIds(String[] mmpIds) {
        this.mmpIds = mmpIds;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Maps each field to a short key, for example adTechId to "_ad" and timestamp to "_t". With
     * org.json, putting a null String value removes the key, so unset string fields are left out
     * rather than written as null. The int and long fields always appear, and are 0 when never
     * set. If any put throws, the exception is logged and the object built so far is returned, so
     * the result is never null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_ad", this.adTechId);
            jsonObject.put("_cam", this.campaignId);
            jsonObject.put("_sou", this.sourceId);
            jsonObject.put("_des", this.destinationId);
            jsonObject.put("_st", this.sourceType);
            jsonObject.put("_exp", this.expiry);
            jsonObject.put("_mmp", getMmpIdJsonArray());
            jsonObject.put("_non", this.nonce);
            jsonObject.put("_t", this.timestamp);
            jsonObject.put("_sign", this.signature);
            jsonObject.put("_pkg", this.packageName);
            jsonObject.put("_sv", this.kitSdkVersion);
            jsonObject.put("_ap", this.cpAppVersion);
        } catch (JSONException e) {
            Log.w("AttributionKit-Sour", "JSON exception.");
        }
        return jsonObject;
    }

    /**
     * Covers the identifying fields plus nonce, timestamp and signature, but leaves out the
     * package name and both version strings. Nulls print as "null", and mmpIds prints through
     * Arrays.toString, for example [a, b].
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AdSourceBean{adTechId='");
        builder.append(this.adTechId);
        builder.append('\'');
        builder.append(", campaignId=");
        builder.append(this.campaignId);
        builder.append(", sourceId='");
        builder.append(this.sourceId);
        builder.append('\'');
        builder.append(", destinationId='");
        builder.append(this.destinationId);
        builder.append('\'');
        builder.append(", sourceType=");
        builder.append(this.sourceType);
        builder.append(", expiry=");
        builder.append(this.expiry);
        builder.append(", mmpIds=");
        builder.append(Arrays.toString(this.mmpIds));
        builder.append(", nonce='");
        builder.append(this.nonce);
        builder.append('\'');
        builder.append(", timestamp=");
        builder.append(this.timestamp);
        builder.append(", signature='");
        builder.append(this.signature);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
