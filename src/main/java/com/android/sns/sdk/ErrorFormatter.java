/*
 * Builds the channel adapters' error texts and the pre-config request URL, whose parameters
 * ConfigRequestTask encodes into the current host's "d" query.
 */
package com.android.sns.sdk;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * Error texts of the channel adapters, and the pre-config request URL.
 */
public class ErrorFormatter {

    private static final String PRECONFIG_API = "preconfig";

    /**
     * "<code> <message>".
     */
    public static String format(int code, String msg) {
        return code + " " + msg;
    }

    public static String buildUrl(Context context, String networkType, String deviceId) {
        // A LinkedHashMap keeps insertion order, so api, vp, mi and pk are handed to
        // ConfigRequestTask.buildUrl in that order.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("api", PRECONFIG_API);
        params.put("vp", networkType);
        params.put("mi", deviceId);
        params.put("pk", context.getPackageName());
        return ConfigRequestTask.buildUrl(params);
    }
}
