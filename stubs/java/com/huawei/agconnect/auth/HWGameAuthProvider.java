// Stand-in for AGConnect's Huawei game credential provider (com.huawei.agconnect.auth
// .HWGameAuthProvider, not the real SDK).
package com.huawei.agconnect.auth;

/**
 * Each setter writes one field of a single credential object held by the builder and returns the
 * builder; build returns that same object, so a setter called after build still changes it.
 */
public class HWGameAuthProvider {
    public static class Builder {
        private final AGConnectAuthCredential credential = new AGConnectAuthCredential();

        public Builder setDisplayName(String displayName) {
            credential.displayName = displayName;
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            credential.imageUrl = imageUrl;
            return this;
        }

        public Builder setPlayerId(String playerId) {
            credential.playerId = playerId;
            return this;
        }

        public Builder setPlayerLevel(int playerLevel) {
            credential.playerLevel = playerLevel;
            return this;
        }

        public Builder setPlayerSign(String playerSign) {
            credential.playerSign = playerSign;
            return this;
        }

        public Builder setSignTs(String signTs) {
            credential.signTs = signTs;
            return this;
        }

        public AGConnectAuthCredential build() {
            return credential;
        }
    }
}
