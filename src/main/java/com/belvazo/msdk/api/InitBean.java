package com.belvazo.msdk.api;

/**
 * assets 中的 sdk 配置
 */
public class InitBean {

    /**
     * Every field starts as an empty string, so a value missing from the config reads as "" and
     * never as null.
     */
    public String gid = "";
    public String pid = "";
    public String refer = "";
    /**
     * 请求签名用的 key
     */
    public String key = "";
    /**
     * 1 为调试模式
     */
    public int debug;
    /**
     * 数数的 appId 和上报地址
     */
    public String taAppId = "";
    public String taServerUrl = "";
}
