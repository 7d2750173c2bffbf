package com.belvazo.data.track;

import android.app.Application;

import com.sq.track.common.TrackTool;
import com.sq.track.common.TrackToolManager;

/**
 * sdk 埋点模块管理：选定 TrackTool 使用的上报模块（数数）
 */
public class SqTrackActionManager {

    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final SqTrackActionManager instance = new SqTrackActionManager();

    private SqTrackActionManager() {
    }

    public static SqTrackActionManager getInstance() {
        return instance;
    }

    /**
     * Only selects the module; it is initialised with appId/serverUrl once the sdk config has been
     * read (TrackTool.init), and events tracked before that are cached by ThinkingDataManager.
     */
    public void init(Application application) {
        TrackTool.getInstance().setUseModuleName(application, TrackToolManager.MODULE_THINK_DATA);
    }
}
