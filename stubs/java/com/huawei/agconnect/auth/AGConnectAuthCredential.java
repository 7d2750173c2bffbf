// Stand-in for AGConnect's credential (com.huawei.agconnect.auth.AGConnectAuthCredential, not the
// real SDK): a Huawei game player's identity, built by HWGameAuthProvider.Builder.
package com.huawei.agconnect.auth;

public class AGConnectAuthCredential {
    /** Provider id this stand-in gives the Huawei game credential. */
    static final int HWGAME_PROVIDER = 5;

    String displayName;
    String imageUrl;
    String playerId;
    int playerLevel;
    String playerSign;
    String signTs;
}
