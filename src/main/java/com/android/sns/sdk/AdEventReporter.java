/*
 * Builds a numeric ad event code and passes it to ProgressReport. A bid event remaps exposure
 * types "0" to "4" onto "19" to "23" and appends "01" to the prefix; any other event appends "00".
 * The type is then left-padded to two digits. For example, prefix "7" with type "3" gives "70122"
 * as a bid and "70003" otherwise.
 */
package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.base.net.ProgressReport;

public class AdEventReporter {

    public static void reportAdEvent(Context context, String exposureType,String postId, boolean isBid,String eventPrefix,String appId, String category, int... ecpm) {

        // Types other than "0" to "4" pass through unchanged in a bid and are only padded.
        if (isBid) {
            if (exposureType.equalsIgnoreCase("4")) {
                exposureType = "23";
            }
            if (exposureType.equalsIgnoreCase("3")) {
                exposureType = "22";
            }
            if (exposureType.equalsIgnoreCase("0")) {
                exposureType = "19";
            }
            if (exposureType.equalsIgnoreCase("1")) {
                exposureType = "20";
            }
            if (exposureType.equalsIgnoreCase("2")) {
                exposureType = "21";
            }
            eventPrefix += "01";
        } else {
            eventPrefix += "00";
        }
        // id补0
        String event = eventPrefix + (exposureType.length() == 1 ? "0" + exposureType : exposureType);

        // The first ecpm value, if one is given, selects the bid variant; any extra values are
        // ignored.
        if (ecpm != null && ecpm.length > 0) {
            ProgressReport.reportAdEventWithBid(context, appId,
                    postId, category, event, exposureType,ecpm[0]);
        } else {
            ProgressReport.reportAdEvent(context, appId,
                    postId, category, event, exposureType);
        }
    }
}
