/*
 * Initializes the Mimo mediation ad SDK from the "mi" property cache. It records the result in
 * AdInitState and reports success or failure as a progress event. Init is skipped when third-party
 * login mode is 1 or the ad state is already ready. initCustomApplication separately loads the
 * native library.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.constants.BaseJniConstants;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.util.StringUtil;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MiAdInitProxy implements AppInitializer {

    private final String TAG = "MiInitProxy";

    public static final String LIB_NAME = "madblibs-lib";

    private boolean doubleCheck = false;

    @Override
    public void attachBaseContext(Context context) {
        if (GlobalEntryHolder.getInstance().useThirdLogin() == 1) {
            return;
        }
        if (AdInitState.getInstance().isReady()) {
            return;
        }
        // doubleCheck becomes true only when called with the Unity activity. The listener uses it
        // to label its report as a second initialization attempt.
        if (context != null && context instanceof Activity) {
            String name = context.getClass().getName();
            doubleCheck = name.equalsIgnoreCase(BaseJniConstants.UNITY_ACTIVITY_NAME);
        }
        PropertyCache instance = PropertyCache.of("mi");
        if (instance != null) {
            String id = instance.get("id");
            String debug = instance.get("debug");
            boolean isDebug = "true".equalsIgnoreCase(debug);
            // Without a non-empty id the SDK is never initialized and no listener callback fires.
            // The debug flag is true only for the text "true", in any letter case.
            if (StringUtil.isNotEmptyString(id)) {
                MiMoNewSdk.init(context.getApplicationContext(), id,
                        AppInfo.getInfo(context), new MIMOAdSdkConfig.Builder()
                                .setDebug(isDebug).build(),
                        new MiInitListener(context));
            }
        }
    }

    @Override
    public void initCustomApplication(Application application) {
        // System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found for this
        // device.
        System.loadLibrary(LIB_NAME);
    }

    @Override
    public void onAppCreate(Context context) {
    }

    /**
     * An inner class, so it can read the outer doubleCheck flag when it reports. The failure code
     * is appended to the failure event text.
     */
    public class MiInitListener implements IMediationConfigInitListener {

        public Context context;

        public MiInitListener(Context context) {
            this.context = context;
        }

        @Override
        public void onFailed(int code) {
            AdInitState.getInstance().setReady(false);
            ProgressReport.reportCustomEventNewPoint(context,
                    doubleCheck ? "二次初始化失败" + code : "初始化失败" + code);
        }

        @Override
        public void onSuccess() {
            AdInitState.getInstance().setReady(true);
            ProgressReport.reportCustomEventNewPoint(context,
                    doubleCheck ? "二次初始化成功" : ("初始化成功"));
        }
    }
}
