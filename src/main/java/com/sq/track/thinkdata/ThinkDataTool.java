/*
 * Adapts the module interface to ThinkingDataManager. init takes appId, serverUrl, pid and gid
 * from the map. track passes through unchanged, and performFeature chooses a manager call by
 * function name.
 */
package com.sq.track.thinkdata;

import android.content.Context;

import com.sq.track.standard.TrackInterfaceWrapper;

import java.util.Map;

/**
 * @Desc: 数数上报工具类
 */

public class ThinkDataTool extends TrackInterfaceWrapper {

    private Context context;

    @Override
    public void init(Context context, Map<String, String> params) {
        // Kept for userSetAppend, which reads the install time through it.
        this.context=context;
        // params must be non-null; any missing key simply becomes a null argument.
        ThinkingDataManager.getInstance().init(context, params.get("appId"), params.get("serverUrl"), params.get("pid"), params.get("gid"));
    }

    @Override
    public void track(String event, Map<String, String> params) {
        ThinkingDataManager.getInstance().track(event, params);
    }

    @Override
    public void performFeature(String function, Map<String, String> params) {
        // Unrecognised names fall to default and are ignored; a null function throws
        // NullPointerException from the string switch.
        switch (function) {
            case "login":
                ThinkingDataManager.getInstance().login(params.get("uid"));
                break;
            case "logout":
                ThinkingDataManager.getInstance().logout();
                break;
            case "userSetOnce":
                ThinkingDataManager.getInstance().userSetOnce(params);
                break;
            case "userSetAppend":
                ThinkingDataManager.getInstance().userSetAppend(params.get("properties"),context);
                break;
            default:
                break;
        }
    }

    @Override
    public void release() {
        // Only the inherited no-op runs; the SDK instance stays alive.
        super.release();
    }
}
