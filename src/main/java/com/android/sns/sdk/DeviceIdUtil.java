package com.android.sns.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Device id and per-process session id.
 */
public final class DeviceIdUtil {

    private static final String PREFS_NAME = "sns_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private static String sessionId;

    private DeviceIdUtil() {
    }

    /**
     * ANDROID_ID when the system has one, otherwise a random UUID made once and kept.
     */
    public static synchronized String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId != null && androidId.length() > 0) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_DEVICE_ID, null);
        if (stored == null || stored.length() == 0) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, stored).apply();
        }
        return stored;
    }

    /**
     * A random UUID made on the first call and kept until the process ends.
     */
    public static synchronized String getSessionId(Context context) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
