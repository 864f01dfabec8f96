// Stand-in for the Xiaomi ad mediation SDK: the banner ad loader for one position id.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInControl;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner {

    private final Context context;
    private final String posId;

    public MMAdBanner(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void onCreate() {
        // Nothing to prepare in the stand-in.
    }

    /** Answers at once: one ad, or the error a test queued with StandInControl.failNextLoad. */
    public void load(MMAdConfig config, BannerAdListener listener) {
        MMAdError error = StandInControl.takeLoadError();
        if (error != null) {
            listener.onBannerAdLoadError(error);
            return;
        }
        List<MMBannerAd> ads = new ArrayList<MMBannerAd>();
        ads.add(new MMBannerAd(context, posId, config));
        listener.onBannerAdLoaded(ads);
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }
}
