// Stand-in for the Xiaomi ad mediation SDK: a loaded banner ad, shown as a plain placeholder view.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandInAd;

public class MMBannerAd extends StandInAd {

    private final MMAdConfig config;

    MMBannerAd(Context context, String posId, MMAdConfig config) {
        super(context, posId);
        this.config = config;
    }

    /** Puts the placeholder into the config's banner container (if any), then reports the show. */
    public void show(AdBannerActionListener listener) {
        place(config.getBannerContainer(), listener);
        listener.onAdShow();
    }

    public interface AdBannerActionListener extends StandInAd.Listener {
        void onAdRenderFail(int code, String message);
    }
}
