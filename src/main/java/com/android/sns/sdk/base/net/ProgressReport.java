package com.android.sns.sdk.base.net;

import android.content.Context;

import com.android.sns.sdk.ConfigRequestTask;
import com.android.sns.sdk.HttpRequest;
import com.android.sns.sdk.RequestParams;
import com.android.sns.sdk.base.task.SDKTaskManager;

import java.io.IOException;
import java.util.LinkedHashMap;

/**
 * Sends the SDK's reports to the server on work tasks: custom events ("logupc") and ad events
 * ("adevent"). A report that cannot be sent is dropped.
 */
public class ProgressReport {

    private static final String NEW_POINT_EVENT = "point";

    public static void reportCustomEvent(Context context, String eventName, String value) {
        if (context != null) {
            send(RequestParams.buildLogParams(context, eventName, value));
        }
    }

    /**
     * A progress point of the SDK, reported as the custom event "point".
     */
    public static void reportCustomEventNewPoint(Context context, String message) {
        reportCustomEvent(context, NEW_POINT_EVENT, message);
    }

    public static void reportAdEvent(Context context, String appId, String postId, String category,
                                     String event, String exposureType) {
        if (context != null) {
            send(RequestParams.buildAdEventParams(context, postId, appId, category, exposureType, event));
        }
    }

    /**
     * A bid event carries its ecpm where a plain event carries its exposure type.
     */
    public static void reportAdEventWithBid(Context context, String appId, String postId, String category,
                                            String event, String exposureType, int ecpm) {
        if (context != null) {
            send(RequestParams.buildAdEventParams(context, postId, appId, category, String.valueOf(ecpm), event));
        }
    }

    private static void send(LinkedHashMap<String, String> params) {
        final String url = ConfigRequestTask.buildUrl(params);
        SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
            @Override
            public void run() {
                try {
                    ConfigRequestTask.fetch(new HttpRequest(url, HttpRequest.METHOD_GET));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
