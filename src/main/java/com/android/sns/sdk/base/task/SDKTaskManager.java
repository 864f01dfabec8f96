package com.android.sns.sdk.base.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work tasks on background threads and posts tasks to the main thread.
 */
public class SDKTaskManager {

    private static final SDKTaskManager INSTANCE = new SDKTaskManager();

    private final ExecutorService workers = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sns-work");
            thread.setDaemon(true);
            return thread;
        }
    });

    private SDKTaskManager() {
    }

    public static SDKTaskManager getInstance() {
        return INSTANCE;
    }

    public void executeWorkTask(Runnable task) {
        workers.execute(task);
    }

    /**
     * Runs the task on the main thread after delayMs milliseconds.
     */
    public void postDelayed(Runnable task, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
