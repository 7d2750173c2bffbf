/*
 * Logs an uncaught exception from a SourceExecutor thread as one error line made of the thread
 * name, the exception's simple name and its message joined by "#", for example
 * "RegisterSourceSDK-1-thread-1#IllegalStateException#boom". Nothing is rethrown.
 */
package com.huawei.hms.attribution.media;

import android.util.Log;

public class ExceptionLogHandler implements Thread.UncaughtExceptionHandler {
    @Override // java.lang.Thread.UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringBuilder message = new StringBuilder();
        message.append(thread.getName());
        message.append("#");
        message.append(throwable.getClass().getSimpleName());
        message.append("#");
        message.append(throwable.getMessage());
        Log.e("AttributionKitError", message.toString());
    }
}
