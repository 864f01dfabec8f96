package com.android.sns.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.android.sns.sdk.receiver.BatteryInfoBroadcastReceiver;

/**
 * Device flags for reports, each "1" (on) or "0" (off).
 */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    /**
     * Developer options switched on.
     */
    public static String getDevFlag(Context context) {
        return readGlobalFlag(context, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED);
    }

    /**
     * USB debugging switched on.
     */
    public static String getUsbFlag(Context context) {
        return readGlobalFlag(context, Settings.Global.ADB_ENABLED);
    }

    /**
     * Charging or plugged in. The last state seen by BatteryInfoBroadcastReceiver wins; before
     * any, the sticky battery broadcast is read.
     */
    public static String getPowerFlag(Context context) {
        Boolean plugged = BatteryInfoBroadcastReceiver.getLastPlugged();
        if (plugged == null) {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            plugged = battery != null && BatteryInfoBroadcastReceiver.isPlugged(battery);
        }
        return plugged ? "1" : "0";
    }

    private static String readGlobalFlag(Context context, String name) {
        return Settings.Global.getInt(context.getContentResolver(), name, 0) != 0 ? "1" : "0";
    }
}
