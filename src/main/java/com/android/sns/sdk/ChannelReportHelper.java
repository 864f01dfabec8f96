package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.base.net.ProgressReport;

/**
 * Reports the channel the app is built for when its login flow starts.
 */
public class ChannelReportHelper {

    private static final String CHANNEL_EVENT = "channel";

    public static void report() {
        Context context = SnsApplication.getInstance().getContext();
        ProgressReport.reportCustomEvent(context, CHANNEL_EVENT, AppInfo.getMetaData(context, "channel"));
    }
}
