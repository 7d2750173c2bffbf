/*
 * Fans tracking calls out to pluggable modules. setUseModuleName has TrackToolManager build a map
 * from class name to module instance and keeps that map. After that, init, track, performFeature
 * and release pass the same arguments to every loaded module. The *_Module variants instead look
 * up a single module by its configuration key through the manager and call only that one, doing
 * nothing when it was not loaded. Until setUseModuleName runs the map is null, so every fan-out
 * call returns at once.
 */
package com.sq.track.common;

import android.content.Context;

import com.sq.track.standard.TrackInterfaceWrapper;

import java.util.Map;

/**
 * @Desc: 统计工具管理类
 */

public class TrackTool extends TrackInterfaceWrapper {

    /**
     * Eagerly built single instance; the private constructor below keeps it the only one.
     */
    private static final TrackTool trackTool = new TrackTool();
    //默认多个模块
    private Map<String, TrackInterfaceWrapper> statistics;

    private TrackTool() {

    }

    public static TrackTool getInstance() {
        return trackTool;
    }

    /**
     * 调用模块：方法必须调用，否则不会加载任何模块
     *
     * @param configFroms
     */
    public void setUseModuleName(Context context, String... configFroms) {
        // loadMap must come first because initConfig walks configMap. Both manager maps are
        // rebuilt on every call, so setUseModuleName(ctx, "module_think_data") followed by
        // setUseModuleName(ctx) leaves no modules loaded.
        TrackToolManager.getInstance().loadMap();
        statistics = TrackToolManager.getInstance().initConfig(context, configFroms);
    }

    /**
     * 多模块初始化
     *
     * @param context
     * @param map
     */
    private void initSameParamsAllModule(Context context, Map<String, String> map) {
        if (statistics == null)
            return;
        // The map is a HashMap, so the order in which modules receive the call is not fixed.
        for (Map.Entry<String, TrackInterfaceWrapper> trackInterfaceEntry : statistics.entrySet()) {
            trackInterfaceEntry.getValue().init(context, map);
        }
    }

    @Override
    public void init(Context context, Map<String, String> map) {
        initSameParamsAllModule(context, map);
    }

    /**
     * 单模块初始化
     *
     * @param context
     * @param configFroms
     * @param map
     */
    public void initModule(Context context, String configFroms, Map<String, String> map) {
        // getClass goes from key to class name to instance; an unknown key or a class that failed
        // to load yields null and the call is skipped.
        TrackInterfaceWrapper track = TrackToolManager.getInstance().getClass(configFroms);
        if (track != null) {
            track.init(context, map);
        }
    }

    /**
     * 多模块上报
     *
     * @param event
     * @param params
     */
    private void track_sameParamsAllModule(String event, Map<String, String> params) {
        if (statistics == null)
            return;
        for (Map.Entry<String, TrackInterfaceWrapper> trackInterfaceEntry : statistics.entrySet()) {
            trackInterfaceEntry.getValue().track(event, params);
        }
    }

    /**
     * 单模块上报
     *
     * @param configFroms
     * @param event
     * @param params
     */
    public void track_Module(String configFroms, String event, Map<String, String> params) {
        // Same two-step lookup as initModule; a module that is missing or not loaded receives
        // nothing.
        TrackInterfaceWrapper track = TrackToolManager.getInstance().getClass(configFroms);
        if (track != null) {
            track.track(event, params);
        }
    }

    @Override
    public void track(String event, Map<String, String> params) {
        track_sameParamsAllModule(event, params);
    }

    /**
     * 多模块功能上报
     *
     * @param function
     * @param params
     */
    public void performFeature_sameParamsAllModule(String function, Map<String, String> params) {
        if (statistics == null)
            return;
        for (Map.Entry<String, TrackInterfaceWrapper> trackInterfaceEntry : statistics.entrySet()) {
            trackInterfaceEntry.getValue().performFeature(function, params);
        }
    }

    /**
     * 单模块上报
     *
     * @param function
     * @param params
     */
    public void performFeature_Module(String configFroms, String function, Map<String, String> params) {
        // Reaches only the one module resolved from configFroms, not every loaded module.
        TrackInterfaceWrapper track = TrackToolManager.getInstance().getClass(configFroms);
        if (track != null) {
            track.performFeature(function, params);
        }
    }

    @Override
    public void performFeature(String function, Map<String, String> params) {
        performFeature_sameParamsAllModule(function, params);
    }

    /**
     * Only forwards the call; the map stays set, so later calls still reach the released modules.
     */
    @Override
    public void release() {
        if (statistics == null)
            return;
        for (Map.Entry<String, TrackInterfaceWrapper> trackInterfaceEntry : statistics.entrySet()) {
            trackInterfaceEntry.getValue().release();
        }
    }
}
