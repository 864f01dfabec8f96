// Stand-in for the Xiaomi ad mediation SDK: the SDK entry point (init).
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;

import com.xiaomi.ad.mediation.StandInControl;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    private MiMoNewSdk() {
    }

    /** Answers at once: success, or the failure a test queued with StandInControl.failNextInit. */
    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        Integer failure = StandInControl.takeInitFailure();
        if (failure != null) {
            listener.onFailed(failure);
        } else {
            listener.onSuccess();
        }
    }
}
