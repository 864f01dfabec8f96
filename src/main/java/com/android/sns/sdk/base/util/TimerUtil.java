package com.android.sns.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.sns.sdk.DateUtil;

/**
 * Day tracking: isNewDay tells whether the last checkDay was the first check of a new day.
 */
public final class TimerUtil {

    private static final String PREFS_NAME = "sns_timer";
    private static final String KEY_LAST_DAY = "last_check_day";

    public static boolean isNewDay = false;

    private TimerUtil() {
    }

    /**
     * Compares today (yyyy-MM-dd) with the day stored by the previous check, then stores today.
     * The very first check counts as a new day.
     */
    public static synchronized void checkDay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String today = DateUtil.getToday();
        String lastDay = prefs.getString(KEY_LAST_DAY, null);
        isNewDay = !today.equals(lastDay);
        if (isNewDay) {
            prefs.edit().putString(KEY_LAST_DAY, today).apply();
        }
    }
}
