/*
 * Process-wide executor that runs RegisterTask jobs one at a time on at most one worker thread.
 * With a core size of 0, that thread ends after 10 seconds idle and is recreated on the next
 * submission. The queue is bounded at 5000, so further submissions are rejected, which
 * AdvertiserInstance catches.
 */
package com.huawei.hms.attribution.advertiser;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TriggerExecutor {
    public static TriggerExecutor instance = new TriggerExecutor(1);
    public ThreadPoolExecutor executor;

    public static class TriggerThreadFactory implements ThreadFactory {
        /**
         * Shared across factories, so each new factory takes the next pool number: the first gets
         * 1, the second 2.
         */
        public static final AtomicInteger poolNumber = new AtomicInteger(1);
        /**
         * Per-factory counter for thread names; the first thread of the first factory is named
         * RegisterTriggerSDK-1-thread-1.
         */
        public final AtomicInteger threadNumber;
        public final ThreadGroup group;
        public final String namePrefix;

        public TriggerThreadFactory() {
            this.threadNumber = new AtomicInteger(1);
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = "RegisterTriggerSDK-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            StringBuilder sb = new StringBuilder();
            sb.append(this.namePrefix);
            sb.append(this.threadNumber.getAndIncrement());
            Thread thread = new Thread(this.group, runnable, sb.toString(), 0L);
            thread.setUncaughtExceptionHandler(new ExceptionLogger());
            // Threads are non-daemon, and each one logs uncaught throwables through
            // ExceptionLogger.
            thread.setDaemon(false);
            return thread;
        }
    }

    public TriggerExecutor(int maxThreads) {
        // Arguments: core size 0, at most maxThreads threads, 10000 ms idle keep-alive, a FIFO
        // queue holding at most 5000 waiting tasks, and named threads.
        this.executor = new ThreadPoolExecutor(0, maxThreads, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(5000), new TriggerThreadFactory());
    }
}
