/*
 * Reports custom channel tracking events. init supplies the MRequestManager; track logs each event
 * name and forwards it through that manager, so init must run first.
 */
package com.belvazo.msdk.api.sdk.track;

import com.belvazo.msdk.api.MRequestManager;
import com.sy37sdk.utils.LogUtil;

/**
 *  渠道 埋点管理器
 */
public class ChannelTrackManager {

    private static MRequestManager requestManager;

    public static void init(MRequestManager manager){
        requestManager = manager;
    }

    /**
     * 发送自定义的渠道埋点
     * @param eventName  ChannelTrackEventKey 中的常量
     */
    public static void track(String eventName){
        LogUtil.i("\u57cb\u70b9\uff1a"+ eventName);
        requestManager.sdkTrackAction(eventName,false,false);
    }

}
