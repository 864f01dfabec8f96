package com.android.sns.sdk;

import android.content.Context;

/**
 * Records the launch count of each triggered app package and the last package recorded
 * (SharedPreferences "sns_app_usage").
 */
public final class AppUsageRecorder {

    private static final String PREFS_NAME = "sns_app_usage";
    private static final String KEY_LAST_PKG = "last_pkg";
    private static final String COUNT_PREFIX = "count:";

    private AppUsageRecorder() {
    }

    public static void record(String pkg, int launchCount) {
        SnsApplication.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(COUNT_PREFIX + pkg, launchCount)
                .putString(KEY_LAST_PKG, pkg)
                .apply();
    }
}
