package com.sq.track.standard;

import android.content.Context;

import java.util.Map;

/**
 * Common contract every tracking module implements; parameters are string maps so callers need no
 * module-specific types.
 */
public interface TrackInterface {

    /**
     * 初始化数据上报
     */
    public void init(Context context, Map<String, String> map);

    /**
     * 通用数据上报
     *
     * @param event
     * @param params
     */
    public void track(String event, Map<String, String> params);

    /**
     * 功能数据上报
     *
     * @param function
     * @param params
     */
    public void performFeature(String function, Map<String, String> params);

    /**
     * 释放
     */
    public void release();


}
