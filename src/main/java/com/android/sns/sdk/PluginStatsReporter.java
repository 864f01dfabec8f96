/*
 * Keeps report flags and counters in one private preferences file, and sends single values as
 * custom events. Flags are stored under "reported:type:key" and counts under "count:key", so the
 * two kinds share the file without clashing. Counts are read and changed only in synchronized
 * methods, so increments made at the same time in this process are not lost. Writes use apply, so
 * they reach disk asynchronously.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.sns.sdk.base.net.ProgressReport;

import java.util.Map;

/**
 * Persistent report flags and counters (SharedPreferences "sns_stats"), and simple stat reports.
 */
public final class PluginStatsReporter {

    private static final String PREFS_NAME = "sns_stats";
    private static final String REPORTED_PREFIX = "reported:";
    private static final String COUNT_PREFIX = "count:";

    private PluginStatsReporter() {
    }

    /**
     * A flag that was never set reads as false.
     */
    public static boolean isReported(Context context, String type, String key) {
        return prefs(context).getBoolean(reportedKey(type, key), false);
    }

    public static void setReported(Context context, String type, String key, boolean reported) {
        prefs(context).edit().putBoolean(reportedKey(type, key), reported).apply();
    }

    /**
     * Sends the value as the custom event named type, with the text "key:value".
     */
    public static void report(Context context, String type, String key, boolean value) {
        ProgressReport.reportCustomEvent(context, type, key + ":" + value);
    }

    public static synchronized int getCount(Context context, String key) {
        return prefs(context).getInt(COUNT_PREFIX + key, 0);
    }

    /**
     * Adds one to the count and returns the new count.
     */
    public static synchronized int addCount(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        // A missing count reads as 0, so the first call stores and returns 1. The read and the
        // write both run under the class lock, so two callers never get the same number.
        int count = prefs.getInt(COUNT_PREFIX + key, 0) + 1;
        prefs.edit().putInt(COUNT_PREFIX + key, count).apply();
        return count;
    }

    /**
     * Removes the count named prefix and every count named prefix + "." + something.
     */
    public static synchronized void resetCount(Context context, String prefix) {
        SharedPreferences prefs = prefs(context);
        String exact = COUNT_PREFIX + prefix;
        String nested = exact + ".";
        SharedPreferences.Editor editor = prefs.edit();
        // For prefix "ad", this removes "count:ad" and "count:ad.1" but keeps "count:ads", because
        // a nested name must carry the dot.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String name = entry.getKey();
            if (name.equals(exact) || name.startsWith(nested)) {
                editor.remove(name);
            }
        }
        editor.apply();
    }

    private static String reportedKey(String type, String key) {
        // For type "login" and key "x", the flag name is "reported:login:x".
        return REPORTED_PREFIX + type + ":" + key;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
