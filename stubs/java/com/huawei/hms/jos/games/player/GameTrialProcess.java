// Stand-in for HMS Core's game trial listener (com.huawei.hms.jos.games.player.GameTrialProcess,
// not the real SDK): told when the trial ends and what the real-name check answered.
package com.huawei.hms.jos.games.player;

public interface GameTrialProcess {
    void onTrialTimeout();

    void onCheckRealNameResult(boolean hasRealName);
}
