// Stand-in for the Logan logging library's upload task: Logan.s hands it one day's log file; it must call finish when done.
package com.dianping.logan;

import java.io.File;
import java.util.concurrent.Semaphore;

public abstract class SendLogRunnable implements Runnable {

    private final Semaphore finished = new Semaphore(0);
    private File logFile;

    public abstract void sendLog(File logFile);

    void setLogFile(File logFile) {
        this.logFile = logFile;
    }

    @Override
    public void run() {
        sendLog(logFile);
    }

    /** Tells Logan the upload of the current file is over, so it may go on to the next day. */
    public void finish() {
        finished.release();
    }

    void awaitFinish() throws InterruptedException {
        finished.acquire();
    }
}
