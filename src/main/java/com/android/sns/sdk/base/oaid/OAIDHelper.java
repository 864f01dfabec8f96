package com.android.sns.sdk.base.oaid;

import android.content.Context;

import com.android.sns.sdk.DeviceIdUtil;
import com.android.sns.sdk.base.task.SDKTaskManager;

/**
 * Gets the device's advertising id on a work task. No OAID provider is bundled, so the id is the
 * device id DeviceIdUtil gives.
 */
public class OAIDHelper {

    public interface IOaidUpdate {
        void update(String oaid);
    }

    public static void initOAID(final Context context, final IOaidUpdate update) {
        SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
            @Override
            public void run() {
                update.update(DeviceIdUtil.getDeviceId(context));
            }
        });
    }
}
