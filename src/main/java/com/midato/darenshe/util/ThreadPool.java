/*
 * Wraps a ThreadPoolExecutor with a fixed thread count and a LinkedBlockingQueue bounded by
 * capacity. init must be called before addTask, because executor is created only there.
 */
package com.midato.darenshe.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 固定线程数、有容量上限的任务队列
 */
public class ThreadPool {

    private final int threads;
    private final int capacity;
    private ExecutorService executor;

    public ThreadPool(int threads, int capacity) {
        this.threads = threads;
        this.capacity = capacity;
    }

    public void init() {
        // Core and maximum sizes are equal, so no extra threads are added. Once every thread is
        // busy and capacity tasks are queued, execute rejects the next one with
        // RejectedExecutionException under the default policy.
        executor = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(capacity));
    }

    public void addTask(Runnable task) {
        executor.execute(task);
    }
}
