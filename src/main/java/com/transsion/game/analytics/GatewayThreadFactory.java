/*
 * Names each pool thread "GateWay-" plus TaskExecutor's counter, giving GateWay-0, GateWay-1 and
 * so on.
 */
package com.transsion.game.analytics;

import java.util.concurrent.ThreadFactory;

class GatewayThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("GateWay-"+ (TaskExecutor.threadCount++));
        return thread;
    }
}
