/*
 * Provides the single shared thread pool that registerSource submits to: no core threads, at most
 * one worker, a 5000-slot queue and a 10-second idle timeout. Tasks therefore run one at a time in
 * submission order, and the worker exits after 10 idle seconds. Submissions beyond the queue limit
 * are rejected by the pool's default policy.
 */
package com.huawei.hms.attribution.media;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SourceExecutor {
    public static SourceExecutor INSTANCE = new SourceExecutor(1);
    public ThreadPoolExecutor executor;

    public static class SourceThreadFactory implements ThreadFactory {
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final String namePrefix;

        public SourceThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // Numbers each factory from a static counter, so the first factory's prefix is
            // "RegisterSourceSDK-1-thread-" and its threads are named ...-thread-1, -thread-2 and
            // so on.
            this.namePrefix = "RegisterSourceSDK-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 means the platform default is used. Every thread gets an
            // ExceptionLogHandler and is non-daemon.
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
            thread.setUncaughtExceptionHandler(new ExceptionLogHandler());
            thread.setDaemon(false);
            return thread;
        }
    }

    public SourceExecutor(int maxThreads) {
        this.executor = new ThreadPoolExecutor(0, maxThreads, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(5000), new SourceThreadFactory());
    }
}
