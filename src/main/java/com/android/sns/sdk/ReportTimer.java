/*
 * Drives a progress callback on a java.util.Timer through one shared instance. onSchedule replaces
 * any earlier timer and task, onStop and onStart pause and resume the current ProgressTask, and
 * onRun cancels it. Each timer tick sleeps at least a second, waits while paused, and reports the
 * tick count to the listener at 0 and at every multiple of 15 up to 180.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.CallbackQueue.TaskCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 数据上报定时器调度类,首次执行时回调一次, 之后每15秒回调一次进度, 180秒后不再回调<br/>
 */
public class ReportTimer extends AdTimerTask {

    /**
     * Task of the latest onSchedule call; while null, onStart, onStop and onRun do nothing.
     */
    private ProgressTask task;

    /**
     * ReportTimer单例持有类
     */
    public static class ReportTimerHolder {
        private static volatile ReportTimer instance = new ReportTimer();

        private ReportTimerHolder() {

        }

        public static ReportTimer getInstance() {
            return instance;
        }
    }

    public static ReportTimer getInstance() {
        return ReportTimerHolder.getInstance();
    }

    @Override
    public void onStart() {
        if (task != null) {
            task.unpause();
        }
    }

    @Override
    public void onStop() {
        if (task != null) {
            task.pause();
        }
    }

    @Override
    public void onSchedule(TaskCallback listener, long delay, long period) {
        // Each schedule ends the earlier one and makes a fresh task, so counting restarts at zero
        // and any pause state is cleared.
        if (timer != null) {
            // Detaching the listener first means a tick still running on the old timer finds no
            // listener to call.
            task.setListener(null);
            timer.cancel();
        }
        task = new ProgressTask();
        task.setListener(listener);
        timer = new Timer();
        timer.schedule(task, delay, period);
    }

    @Override
    public void onRun() {
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 进度定时任务
     */
    public static class ProgressTask extends TimerTask {

        /**
         * Count of finished ticks; values 0, 15, 30 up to 180 trigger callbacks, later ones do
         * not.
         */
        private int elapsed = 0;

        /**
         * Volatile so pause and unpause from the caller's thread are seen by the timer thread
         * inside the sleep loop.
         */
        private volatile boolean paused;

        private TaskCallback listener;

        @Override
        public void run() {
            // Tick 0 reports 0 at once; at the end of this tick the %15 branch sees 0, increments
            // and returns without a second call.
            if (elapsed == 0 && listener != null) {
                listener.onResult(elapsed);
            }
            // Sleeps once per tick, then keeps sleeping in one-second steps while paused, holding
            // the timer thread so later ticks are delayed.
            do {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (paused);
            if (elapsed % 15 == 0) {
                if (elapsed == 0) {
                    elapsed++;
                    return;
                }
                // Example: elapsed 15 reports 15, 180 is the last value reported, and 195 is
                // skipped.
                if (elapsed <= 180) {
                    if (listener != null) {
                        listener.onResult(elapsed);
                    }
                }
            }
            elapsed++;
        }

        private void pause() {
            paused = true;
        }

        private void unpause() {
            paused = false;
        }

        private void setListener(TaskCallback callback) {
            listener = callback;
        }
    }

    private ReportTimer() {

    }
}
