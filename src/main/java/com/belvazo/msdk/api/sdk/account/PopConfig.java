/*
 * Turns the data object of a duration report reply into four read-only values: whether to stop
 * reporting, a popup url, whether to show it and whether it is forced.
 */
package com.belvazo.msdk.api.sdk.account;

import org.json.JSONObject;

/**
 * 在线时长上报（reportUserDuration）返回的 data：
 * {"needStop":"0","url":"https://...","isShow":"1","isFocus":"0"}
 */
public class PopConfig {

    private boolean needStop;

    private String url;

    private boolean isShow;

    private boolean isFocus;

    /**
     * Missing keys read as false, and a missing url as an empty string; the data object itself
     * must not be null.
     */
    public static PopConfig parseFromJson(JSONObject data) {
        PopConfig config = new PopConfig();
        // Flags count only as "1" (or the number 1), like needStop of reportDevDuration.
        config.needStop = "1".equals(data.optString("needStop"));
        config.url = data.optString("url");
        config.isShow = "1".equals(data.optString("isShow"));
        config.isFocus = "1".equals(data.optString("isFocus"));
        return config;
    }

    /**
     * 是否停止上报
     */
    public boolean getNeedStop() {
        return needStop;
    }

    /**
     * 弹窗（实名认证）地址
     */
    public String getUrl() {
        return url;
    }

    /**
     * 是否弹窗
     */
    public boolean isShow() {
        return isShow;
    }

    /**
     * 是否强制（不能关闭）
     */
    public boolean isFocus() {
        return isFocus;
    }
}
