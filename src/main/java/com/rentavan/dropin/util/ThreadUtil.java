/*
 * Moves work between the main thread and a shared cached thread pool. Main-thread work goes
 * through a Handler on the main looper. The pool reuses idle threads and grows as needed.
 */
package com.rentavan.dropin.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnWorker(Runnable runnable) {
        WORKER.execute(runnable);
    }
}
