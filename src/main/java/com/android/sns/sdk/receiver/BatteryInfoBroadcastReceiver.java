package com.android.sns.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Keeps the last plugged/charging state from ACTION_BATTERY_CHANGED.
 */
public class BatteryInfoBroadcastReceiver extends BroadcastReceiver {

    // null until a battery broadcast has been received
    private static volatile Boolean lastPlugged;

    public BatteryInfoBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            lastPlugged = isPlugged(intent);
        }
    }

    /**
     * The last state received by any instance, or null when none arrived yet.
     */
    public static Boolean getLastPlugged() {
        return lastPlugged;
    }

    /**
     * True when the battery intent says a power source is plugged in or the battery is charging.
     */
    public static boolean isPlugged(Intent battery) {
        int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return plugged != 0 || status == BatteryManager.BATTERY_STATUS_CHARGING;
    }
}
