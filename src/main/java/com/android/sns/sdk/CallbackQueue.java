/*
 * Singleton list of AdTimerTask objects. addTask appends a task, and runPendingTasks calls onRun
 * on each task in insertion order, then empties the list, so each queued task runs once per drain.
 */
package com.android.sns.sdk;

import java.util.ArrayList;

public final class CallbackQueue {

    private ArrayList<AdTimerTask> pendingTasks = new ArrayList<>();

    private CallbackQueue() {

    }
    public static CallbackQueue getInstance() {
        return SingletonHolder.get();
    }

    public void addTask(AdTimerTask task){
        pendingTasks.add(task);
    }

    public void runPendingTasks(){
        // Because size() is read again on every pass, a task added during onRun also runs in this
        // same drain before the list is cleared.
        for (int i = 0 ; i < pendingTasks.size(); i++) {
            AdTimerTask task = pendingTasks.get(i);
            task.onRun();
        }
        pendingTasks.clear();
    }

    public interface TaskCallback{
        void onResult(int taskId);
    }

    public static class SingletonHolder {

        private static volatile CallbackQueue INSTANCE = new CallbackQueue();

        private SingletonHolder() {

        }

        public static CallbackQueue get() {
            return INSTANCE;
        }
    }
}
