/*
 * Wraps one static thread pool for the package with no core threads, no thread limit and a
 * SynchronousQueue, so each task is handed straight to an idle thread or a new one instead of
 * waiting in a queue. Threads idle for 60 seconds end.
 */
package com.transsion.game.analytics;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    /**
     * Read and incremented by GatewayThreadFactory to number thread names, starting at 0.
     */
    static int threadCount;
    private static final Integer corePoolSize = 0;
    private static final Integer maximumPoolSize = Integer.MAX_VALUE;
    private static final long keepAliveSeconds = 60;
    private static final SynchronousQueue<Runnable> workQueue = new SynchronousQueue<>();

    private static final ThreadPoolExecutor executor;

    static {
        executor = new ThreadPoolExecutor(corePoolSize.intValue(), maximumPoolSize.intValue(),
            keepAliveSeconds,
            TimeUnit.SECONDS,
            workQueue,
            new GatewayThreadFactory());
    }

    private TaskExecutor() {
    }

    public static Future<?> submitCallable(Callable<?> callable) {
        return executor.submit(callable);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static int getActiveCount() {
        return executor.getActiveCount();
    }

    public static Future<?> submitRunnable(Runnable runnable) {
        return executor.submit(runnable);
    }

    public static int getPoolSize() {
        return executor.getPoolSize();
    }
}
