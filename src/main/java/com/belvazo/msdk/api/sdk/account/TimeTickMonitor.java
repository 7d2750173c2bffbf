package com.belvazo.msdk.api.sdk.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 定时器：resetTimeMonitor(n) 后 n 分钟在主线程回调一次 onTimeTick，unregister 取消
 */
public class TimeTickMonitor {

    private static final long MINUTE = 60 * 1000L;

    /**
     * The timer runs on the main looper, so onTimeTick runs on the main thread whichever thread
     * called reset.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final OnTimeTickListener mListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mListener.onTimeTick();
        }
    };

    /**
     * The context is not needed by the main-looper timer; it is taken for the callers' usual form.
     */
    public TimeTickMonitor(Context context, OnTimeTickListener listener) {
        mListener = listener;
    }

    /**
     * 重新计时：取消未到的回调，minutes 分钟后回调一次。
     * Ticks come once a minute, so 0 (a reply without interval) also waits one minute.
     */
    public void resetTimeMonitor(int minutes) {
        // There is only ever one pending tick. A reset replaces it rather than adding a second
        // one.
        mHandler.removeCallbacks(mTick);
        // For example, 5 gives 300000 ms, and 0 or a negative value gives 60000 ms. The timer
        // fires once; another tick needs another reset.
        mHandler.postDelayed(mTick, Math.max(minutes, 1) * MINUTE);
    }

    /**
     * 停止计时，之后不再回调，直到再次 resetTimeMonitor
     */
    public void unregister() {
        mHandler.removeCallbacks(mTick);
    }

    public interface OnTimeTickListener {
        void onTimeTick();
    }
}
