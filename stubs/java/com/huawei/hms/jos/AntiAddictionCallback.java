// Stand-in for HMS Core's anti-addiction callback (com.huawei.hms.jos.AntiAddictionCallback, not
// the real SDK): onExit asks the game to end.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
