/*
 * Uncaught-exception handler set on every executor thread. It writes one error line of thread
 * name, exception class name and message joined by #, and does not rethrow.
 */
package com.huawei.hms.attribution.advertiser;

import android.util.Log;

public class ExceptionLogger implements Thread.UncaughtExceptionHandler {
    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable throwable) {
        String name = thread.getName();
        String simpleName = throwable.getClass().getSimpleName();
        String message = throwable.getMessage();
        Log.e("AttributionKitError", name + '#' + simpleName + '#' + message);
    }
}
