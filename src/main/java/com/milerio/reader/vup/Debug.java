package com.milerio.reader.vup;

/** Tells whether the code runs inside a JUnit test run. */
final class Debug {
    private Debug() {
    }

    static boolean isRunningTest() {
        // Only the calling thread's stack is seen: code on a thread started by a test gets false.
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            if (e.getClassName().startsWith("org.junit.")) {
                return true;
            }
        }
        return false;
    }
}
