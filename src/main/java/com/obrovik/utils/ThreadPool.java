package com.obrovik.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the module manager: serial tasks run one after another, parallel tasks each
 * on a free thread. After stopThreadPool the next task starts new pools.
 */
public class ThreadPool {

    /**
     * Created when the class loads, and shared by every caller.
     */
    private static final ThreadPool instance = new ThreadPool();

    private ExecutorService serial;
    private ExecutorService parallel;

    public static ThreadPool getInstantiation() {
        return instance;
    }

    public synchronized void addSerialTask(Runnable task) {
        if (serial == null) {
            // A single thread, so serial tasks run in the order they were added.
            serial = Executors.newSingleThreadExecutor();
        }
        serial.execute(task);
    }

    public synchronized void addParallelTask(Runnable task) {
        if (parallel == null) {
            // Reuses an idle thread or starts a new one, so parallel tasks never wait for each
            // other.
            parallel = Executors.newCachedThreadPool();
        }
        parallel.execute(task);
    }

    /**
     * Tasks already handed in still run.
     */
    public synchronized void stopThreadPool() {
        if (serial != null) {
            serial.shutdown();
            // Nulling the field makes the next add build a new executor; a shut-down one would
            // reject the task.
            serial = null;
        }
        if (parallel != null) {
            parallel.shutdown();
            parallel = null;
        }
    }
}
