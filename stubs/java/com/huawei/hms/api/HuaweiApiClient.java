// Stand-in for HMS Core's API client (com.huawei.hms.api.HuaweiApiClient, not the real SDK): the
// stand-in HMS Core on this device accepts every connect and answers onConnected on the main
// thread; disconnect ends the connection.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * connect posts to the main looper, so isConnected stays false until that post runs. The post then
 * marks the client connected and calls every connection callback, unless it is already connected.
 * The stub ignores the failed listener and the builder's context, and disconnect calls no
 * onConnectionSuspended.
 */
public class HuaweiApiClient {

    private static final String TAG = "HuaweiApiClient";

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<Api<?>> apis = new ArrayList<Api<?>>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();

        public Builder(Context context) {
        }

        public Builder addApi(Api<? extends Api.ApiOptions> api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** The stand-in HMS Core never refuses a connect, so this listener is not called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }

    private final Builder builder;
    private boolean connected;

    private HuaweiApiClient(Builder builder) {
        this.builder = builder;
    }

    public void connect(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    return;
                }
                connected = true;
                for (Api<?> api : builder.apis) {
                    Log.d(TAG, "connected " + api.getApiName() + " for " + activity.getClass().getName());
                }
                for (ConnectionCallbacks callbacks : builder.connectionCallbacks) {
                    callbacks.onConnected();
                }
            }
        });
    }

    public void disconnect() {
        connected = false;
        Log.d(TAG, "disconnected");
    }

    public boolean isConnected() {
        return connected;
    }
}
