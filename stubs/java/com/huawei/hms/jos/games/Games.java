// Stand-in for HMS Core's games entry (com.huawei.hms.jos.games.Games, not the real SDK): hands out
// the players client, for the given signed-in ID or for the ID signed in on the device.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.host.HmsScreens;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class Games {
    public static PlayersClient getPlayersClient(Activity activity) {
        HmsScreens.setDevice(activity);
        return new PlayersClient(HmsScreens.huaweiId());
    }

    public static PlayersClient getPlayersClient(Activity activity, AuthHuaweiId id) {
        HmsScreens.setDevice(activity);
        return new PlayersClient(id.getUnionId());
    }
}
