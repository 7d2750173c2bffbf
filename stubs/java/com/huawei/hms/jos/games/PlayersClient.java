// Stand-in for HMS Core's players client (com.huawei.hms.jos.games.PlayersClient, not the real
// SDK): the player is made from the signed-in Huawei ID; a game event answers JSON with a
// transactionId (GAMEBEGIN: derived from player and event id, other events: the id they carry),
// and the extra info gives the ID's real-name state and the minutes since the transaction began.
// Without a signed-in ID the calls fail with status 7013 (not signed in).
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.host.HmsScreens;
import com.huawei.hms.jos.games.player.GameTrialProcess;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.util.Collections;

public class PlayersClient {
    private final String unionId;

    PlayersClient(String unionId) {
        this.unionId = unionId;
    }

    public Task<Player> getCurrentPlayer() {
        TaskCompletionSource<Player> source = new TaskCompletionSource<Player>();
        if (!failNotSignedIn(source)) {
            // Every player is level 1 here; the SDK gives the player's actual level.
            int level = 1;
            String playerId = playerId();
            String signTs = String.valueOf(System.currentTimeMillis());
            source.setResult(new Player(playerId, "玩家" + playerId.substring(0, 6), level, signTs,
                    HmsScreens.derive(playerId + level + signTs)));
        }
        return source.getTask();
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        TaskCompletionSource<String> source = new TaskCompletionSource<String>();
        if (!failNotSignedIn(source)) {
            String transactionId = eventId;
            if ("GAMEBEGIN".equals(eventType)) {
                transactionId = HmsScreens.derive(playerId + eventId);
                HmsScreens.prefs().edit().putLong("begin_" + transactionId, System.currentTimeMillis()).commit();
            }
            source.setResult(new JSONObject(Collections.singletonMap("transactionId", transactionId)).toString());
        }
        return source.getTask();
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        TaskCompletionSource<PlayerExtraInfo> source = new TaskCompletionSource<PlayerExtraInfo>();
        if (!failNotSignedIn(source)) {
            long now = System.currentTimeMillis();
            long begin = HmsScreens.prefs().getLong("begin_" + transactionId, now);
            source.setResult(new PlayerExtraInfo(HmsScreens.prefs().getBoolean("real_name", false),
                    HmsScreens.prefs().getBoolean("adult", false), playerId(), (int) ((now - begin) / 60000)));
        }
        return source.getTask();
    }

    /** The trial listener gets the result of the real-name screen (HmsScreens.finishRealName). */
    public void setGameTrialProcess(GameTrialProcess process) {
        HmsScreens.setTrialProcess(process);
    }

    private String playerId() {
        return HmsScreens.derive("player" + unionId);
    }

    private boolean failNotSignedIn(TaskCompletionSource<?> source) {
        if (unionId != null) {
            return false;
        }
        source.setException(new ApiException(new Status(7013, "HUAWEI ID not signed in")));
        return true;
    }
}
