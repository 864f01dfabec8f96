/*
 * Abstract base that holds a Timer and provides empty start, run, stop and schedule hooks for
 * subclasses to override.
 */
package com.android.sns.sdk;

import java.util.Timer;

public abstract class AdTimerTask
{
    public Timer timer;

    public void onRun()
    {
    }

    public void onStart()
    {
    }

    public void onStop()
    {
    }

    public void onSchedule(CallbackQueue.TaskCallback callback, long delay, long period)
    {
    }
}
