package com.android.sns.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * Foreground statistics: how often the app came to the foreground and how long it stayed there.
 * The lifecycle dispatcher reports every started and stopped activity.
 */
public final class AppStatsProvider {

    private static final String PREFS_NAME = "sns_app_stats";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_USAGE_TIME = "usage_time";

    private static final AppStatsProvider INSTANCE = new AppStatsProvider();

    private int startedActivities = 0;
    // elapsedRealtime when the running foreground session began
    private long sessionStart = 0;

    private AppStatsProvider() {
    }

    public static AppStatsProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityStarted(Context context) {
        startedActivities++;
        if (startedActivities == 1) {
            sessionStart = SystemClock.elapsedRealtime();
            SharedPreferences prefs = prefs(context);
            prefs.edit().putInt(KEY_LAUNCH_COUNT, prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1).apply();
        }
    }

    public synchronized void onActivityStopped(Context context) {
        if (startedActivities == 0) {
            return;
        }
        startedActivities--;
        if (startedActivities == 0) {
            long session = SystemClock.elapsedRealtime() - sessionStart;
            SharedPreferences prefs = prefs(context);
            prefs.edit().putLong(KEY_USAGE_TIME, prefs.getLong(KEY_USAGE_TIME, 0L) + session).apply();
        }
    }

    /**
     * Number of times the app came to the foreground.
     */
    public synchronized int getLaunchCount(Context context) {
        return prefs(context).getInt(KEY_LAUNCH_COUNT, 0);
    }

    /**
     * Total foreground time in ms, the running session included. With reset the total starts
     * again from zero after this read.
     */
    public synchronized long getUsageTime(Context context, boolean reset) {
        SharedPreferences prefs = prefs(context);
        long now = SystemClock.elapsedRealtime();
        long total = prefs.getLong(KEY_USAGE_TIME, 0L);
        if (startedActivities > 0) {
            total += now - sessionStart;
        }
        if (reset) {
            prefs.edit().putLong(KEY_USAGE_TIME, 0L).apply();
            if (startedActivities > 0) {
                sessionStart = now;
            }
        }
        return total;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
