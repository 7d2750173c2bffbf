// Stand-in for HMS Core's Huawei ID result reader (com.huawei.hms.support.hwid
// .HuaweiIdAuthManager, not the real SDK): a cancelled or empty sign-in answer fails with status
// 2012 (sign-in cancelled).
package com.huawei.hms.support.hwid;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.host.HmsScreens;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthManager {
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        TaskCompletionSource<AuthHuaweiId> source = new TaskCompletionSource<AuthHuaweiId>();
        AuthHuaweiId id = HmsScreens.signedIn(data);
        if (id == null) {
            source.setException(new ApiException(new Status(2012, "sign in cancelled")));
        } else {
            source.setResult(id);
        }
        return source.getTask();
    }
}
