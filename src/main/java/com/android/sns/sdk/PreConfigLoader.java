/*
 * Fetches pre-configuration from a URL built from the network type and device ID. The GET request
 * runs as a work task through SDKTaskManager. The response is cached in GlobalEntryHolder only
 * when it carries a pre-config, but the callback is always called, even with a null response.
 */
package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.PreConfigEntry;
import com.android.sns.sdk.base.net.ErrorCode;
import com.android.sns.sdk.base.task.SDKTaskManager;

public class PreConfigLoader {

    private static final String TAG = "PreloadConfigRequest";

    public static void preloadConfig(final Context context, final PreConfigCallback callback) {
        String networkType = NetworkUtil.getNetworkType(context);
        String deviceId = DeviceIdUtil.getDeviceId(context);
        String url = ErrorFormatter.buildUrl(context, networkType, deviceId);
        HttpRequest preRequest = new HttpRequest(url, "GET");
        preRequest.setEnabled(true);
        // The error code is ignored here, so callers tell failure apart from success only by a
        // null or incomplete entry.
        ConfigRequestTask preTask = new ConfigRequestTask(context, preRequest).setResponseCallback(new ResponseCallback<PreConfigEntry>() {
            @Override
            public void onResponse(PreConfigEntry response, ErrorCode code) {
                //缓存到全局变量
                if (response != null && response.getPreConfig() != null) {
                    GlobalEntryHolder.getInstance().cachePreConfig(response);
                }
                callback.onPreConfigLoaded(response);

            }
        });
        SDKTaskManager.getInstance().executeWorkTask(preTask);
    }

    public interface PreConfigCallback {
        void onPreConfigLoaded(PreConfigEntry entry);
    }
}
