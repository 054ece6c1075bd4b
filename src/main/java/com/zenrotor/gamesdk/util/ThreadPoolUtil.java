/*
 * Holds one shared executor for the SDK's background work.
 */
package com.zenrotor.gamesdk.util;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * sdk后台任务的线程池
 */
public class ThreadPoolUtil {
    /**
     * With an unbounded queue, the pool stays at its 2 core threads and extra tasks wait in the
     * queue. Default thread names start with "pool-", which Sdk.workerBusy in the tests relies on.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 4, 30L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
}
