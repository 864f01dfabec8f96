package com.android.sns.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The app's package information: manifest meta-data, channel, name and version.
 */
public class AppInfo {

    private static final String CHANNEL_KEY = "channel";

    /**
     * A meta-data value of the application as text, null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Whether the app is built for this channel id (meta-data "channel").
     */
    public static boolean matchesChannel(Context context, String channel) {
        return channel.equals(getMetaData(context, CHANNEL_KEY));
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The name the ad network knows the app by.
     */
    public static String getInfo(Context context) {
        return getAppName(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
