// Stand-in for the device OAID service helper (com.oaid, not the real library): asks this
// device's ids service and calls back once, on the main thread. The stand-in service makes each
// id on first use and keeps it in its SharedPreferences, so an install keeps its ids.
package com.oaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class IdsHelper {

    private static final String PREFS = "oaid_stand_in";

    public interface CallBack {
        void OnOAIDAvalid(IdsBean idsBean);
    }

    public void getId(Context context, final CallBack callBack) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final IdsBean idsBean = new IdsBean(id(prefs, "oaid"), id(prefs, "vaid"), id(prefs, "aaid"));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.OnOAIDAvalid(idsBean);
            }
        });
    }

    private static synchronized String id(SharedPreferences prefs, String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            // Random per-app UUIDs here; a real OAID is device-wide.
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }
}
