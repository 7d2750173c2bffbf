/*
 * Mutable holder for the fields of one trigger registration. AdTriggerInfo's builder and its
 * package lookups fill it through setters, and toJson turns it into a JSON object with short keys,
 * with the network entries nested as an array under one key. RegisterTask length-checks the JSON
 * string it yields, and TriggerRegistrar sends that string as the request body.
 */
package com.huawei.hms.attribution.advertiser;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdTriggerBean {
    private AdNetworkInfo[] adNetworkInfo;
    private String adTechId;
    private String cpAppVersion;
    private String deduplicationId;
    private String destinationId;
    private String kitSdkVersion;
    private String nonce;
    private String pkg;
    private String signature;
    private long timestamp;
    private int triggerData;

    /**
     * Builds one JSON object per network entry with keys _id and _td. A null or empty array yields
     * an empty JSON array, never null, so toJson always has an array to put under _ad_info.
     */
    private JSONArray getAdNetworkJsonArray() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        AdNetworkInfo[] adNetworkInfoArr = this.adNetworkInfo;
        if (adNetworkInfoArr == null || adNetworkInfoArr.length == 0) {
            return jsonArray;
        }
        int length = adNetworkInfoArr.length;
        for (int i = 0; i < length; i++) {
            // Elements must be non-null: a null entry throws NullPointerException at getId, which
            // is not a JSONException and so escapes toJson.
            AdNetworkInfo info = adNetworkInfoArr[i];
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("_id", info.getId());
            jsonObject.put("_td", info.getTriggerData());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public AdNetworkInfo[] getAdNetworkInfo() {
        return this.adNetworkInfo;
    }

    public String getAdTechId() {
        return this.adTechId;
    }

    public String getCpAppVersion() {
        return this.cpAppVersion;
    }

    public String getDeduplicationId() {
        return this.deduplicationId;
    }

    public String getDestinationId() {
        return this.destinationId;
    }

    public String getKitSdkVersion() {
        return this.kitSdkVersion;
    }

    public String getNonce() {
        return this.nonce;
    }

    public String getPkg() {
        return this.pkg;
    }

    public String getSignature() {
        return this.signature;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public int getTriggerData() {
        return this.triggerData;
    }

    public void setAdNetworkInfo(AdNetworkInfo[] adNetworkInfo) {
        this.adNetworkInfo = adNetworkInfo;
    }

    public void setAdTechId(String adTechId) {
        this.adTechId = adTechId;
    }

    public void setCpAppVersion(String cpAppVersion) {
        this.cpAppVersion = cpAppVersion;
    }

    public void setDeduplicationId(String deduplicationId) {
        this.deduplicationId = deduplicationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public void setKitSdkVersion(String kitSdkVersion) {
        this.kitSdkVersion = kitSdkVersion;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTriggerData(int triggerData) {
        this.triggerData = triggerData;
    }

    /**
     * A JSONException stops filling at the failing key, but the partly filled object is still
     * returned after a warning, so callers never get null. With org.json, putting a null String
     * value removes the key, so string fields that were never set don't appear in the output.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_ad", this.adTechId);
            jsonObject.put("_des", this.destinationId);
            jsonObject.put("_td", this.triggerData);
            jsonObject.put("_ad_info", getAdNetworkJsonArray());
            jsonObject.put("_non", this.nonce);
            jsonObject.put("_t", this.timestamp);
            jsonObject.put("_sign", this.signature);
            jsonObject.put("_pkg", this.pkg);
            jsonObject.put("_de_dup", this.deduplicationId);
            jsonObject.put("_sv", this.kitSdkVersion);
            jsonObject.put("_ap", this.cpAppVersion);
        } catch (JSONException unused) {
            Log.w("AttributionKit-Trig", "JSON exception.");
        }
        return jsonObject;
    }
}
