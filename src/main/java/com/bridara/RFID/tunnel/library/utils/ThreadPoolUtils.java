package com.bridara.RFID.tunnel.library.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work, such as the serial receive loops, on a shared pool of daemon threads.
 */
public class ThreadPoolUtils {

    private static final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "tunnel-pool");
        // Daemon threads never keep the process alive. The cached pool starts a new thread
        // whenever none is idle.
        thread.setDaemon(true);
        return thread;
    });

    public static void run(Runnable runnable) {
        pool.execute(runnable);
    }
}
