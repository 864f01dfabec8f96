/*
 * Reports device details as custom events through ProgressReport and starts listening for battery
 * changes. reportDeviceInfo sends manufacturer, brand, model, Android ID and screen size only
 * while PluginStatsReporter says the rpdev flag is not yet set. It then sends the init event built
 * by reportVmInit and registers a BatteryInfoBroadcastReceiver on every call.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.receiver.BatteryInfoBroadcastReceiver;

public class DeviceReporter {

    /**
     * Joins three flags from DeviceInfoUtil into one value shaped like dev:A_usb:B@C and sends it
     * under sdk2_init_vm.
     */
    private static void reportVmInit(Context ct) {
        StringBuilder sb = new StringBuilder();
        sb.append("dev:" + DeviceInfoUtil.getDevFlag(ct));
        sb.append("_usb:" + DeviceInfoUtil.getUsbFlag(ct));
        sb.append("@" + DeviceInfoUtil.getPowerFlag(ct));
        ProgressReport.reportCustomEvent(ct, "sdk2_init_vm", sb.toString());
    }

    public void reportDeviceInfo(Context ct) {
        boolean deviceInfoReported = PluginStatsReporter.isReported(ct, "imp", "rpdev");
        if (!deviceInfoReported) {
            try {
            	StringBuilder sb = new StringBuilder();
            	// Screen size is measured on the foreground activity when one exists, falling back
            	// to the passed context.
            	Context ac = ContextManager.getInstance().getActiveActivity();
            	if (ac == null) {
            		ac = ct;
            	}
        		int screenWidth = DisplayUtil.getScreenWidth(ac);
        		int screenHeight = DisplayUtil.getScreenHeight(ac);
        		sb.append(Build.MANUFACTURER).append("|")
        			.append(Build.BRAND).append("|")
        			.append(Build.MODEL).append("|")
        			.append(Settings.Secure.getString(ct.getContentResolver(), Settings.Secure.ANDROID_ID))
        			.append("|").append(screenWidth + "x" + screenHeight);
            	
            	String info = sb.toString();
            	ProgressReport.reportCustomEvent(ct, "SDK_UA", info);
                // The flag is set only after the event is sent, so an exception anywhere above
                // leaves it unset and the next call tries again.
                PluginStatsReporter.setReported(ct, "imp", "rpdev", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the device info was already reported.
        reportVmInit(ct);
        // 注册电池状态广播
        BatteryInfoBroadcastReceiver receiver = new BatteryInfoBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        ct.registerReceiver(receiver, filter);
    }
}
