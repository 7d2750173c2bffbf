// Stand-in for HMS Core's push messaging service base (com.huawei.hms.push, not the real SDK): the
// app declares its subclass for com.huawei.push.action.MESSAGING_EVENT; HmsMessaging hands the
// push token to it through onNewToken.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    /** Called with this install's push token when HMS Core applies for it. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** HMS Core creates the service in the app's process, as the system does for a started service. */
    void attach(Context context) {
        attachBaseContext(context);
    }
}
