// Stand-in for AGConnect's user (com.huawei.agconnect.auth.AGConnectUser, not the real SDK): the
// anonymous account of this install; link ties a Huawei game credential to it, and its name and
// photo then come from that credential. A test may have AGConnect fail the next links with error
// codes (failNextLinks).
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.host.HmsScreens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AGConnectUser {
    private static final LinkedList<Integer> linkFailures = new LinkedList<Integer>();
    private final String uid;

    AGConnectUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** "0": signed in anonymously. */
    public String getProviderId() {
        return "0";
    }

    public String getDisplayName() {
        return HmsScreens.prefs().getString("agc_link_name", null);
    }

    public String getEmail() {
        return null;
    }

    public String getPhotoUrl() {
        return HmsScreens.prefs().getString("agc_link_photo", null);
    }

    public List<Map<String, String>> getProviderInfo() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String playerId = HmsScreens.prefs().getString("agc_link_player", null);
        if (playerId != null) {
            Map<String, String> info = new HashMap<String, String>();
            info.put("provider", String.valueOf(AGConnectAuthCredential.HWGAME_PROVIDER));
            info.put("uid", playerId);
            info.put("displayName", getDisplayName());
            info.put("photoUrl", getPhotoUrl());
            list.add(info);
        }
        return list;
    }

    /** Only a test calls this: the next links fail with these error codes, one each, in order. */
    public static void failNextLinks(int... codes) {
        for (int code : codes) {
            linkFailures.add(code);
        }
    }

    public Task<SignInResult> link(AGConnectAuthCredential credential) {
        TaskCompletionSource<SignInResult> source = new TaskCompletionSource<SignInResult>();
        Integer failure = linkFailures.poll();
        if (failure != null) {
            source.setException(new AGCAuthException(failure, "link failed"));
            return source.getTask();
        }
        // Any credential links here: playerSign and signTs are not checked, unlike AGConnect,
        // which verifies the player's signature.
        HmsScreens.prefs().edit().putString("agc_link_player", credential.playerId)
                .putString("agc_link_name", credential.displayName)
                .putString("agc_link_photo", credential.imageUrl).commit();
        source.setResult(new SignInResult(this));
        return source.getTask();
    }
}
