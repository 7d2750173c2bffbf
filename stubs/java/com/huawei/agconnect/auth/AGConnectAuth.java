// Stand-in for AGConnect's auth service (com.huawei.agconnect.auth.AGConnectAuth, not the real
// SDK): the anonymous account is made once per install and kept, with the signed-in state, in the
// device's HMS stand-in prefs (HmsScreens; an HMS client must have been made with a context first).
package com.huawei.agconnect.auth;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.host.HmsScreens;

import java.util.UUID;

public class AGConnectAuth {
    private static final AGConnectAuth instance = new AGConnectAuth();

    public static AGConnectAuth getInstance() {
        return instance;
    }

    /**
     * Completes without asking any server, unlike the real anonymous sign-in, which goes through
     * AGConnect's server.
     */
    public Task<SignInResult> signInAnonymously() {
        String uid = HmsScreens.prefs().getString("agc_uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
        }
        HmsScreens.prefs().edit().putString("agc_uid", uid).putBoolean("agc_signed_in", true).commit();
        TaskCompletionSource<SignInResult> source = new TaskCompletionSource<SignInResult>();
        source.setResult(new SignInResult(new AGConnectUser(uid)));
        return source.getTask();
    }

    public AGConnectUser getCurrentUser() {
        if (!HmsScreens.prefs().getBoolean("agc_signed_in", false)) {
            return null;
        }
        return new AGConnectUser(HmsScreens.prefs().getString("agc_uid", null));
    }

    public void signOut() {
        HmsScreens.prefs().edit().putBoolean("agc_signed_in", false).commit();
    }
}
