// Stand-in for the Xiaomi ad mediation SDK: a loaded template ad, shown as a plain placeholder view.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInAd;

public class MMTemplateAd extends StandInAd {

    private final MMAdConfig config;

    MMTemplateAd(Context context, String posId, MMAdConfig config) {
        super(context, posId);
        this.config = config;
    }

    /** Puts the placeholder into the config's template container (if any), then reports the show. */
    public void showAd(TemplateAdInteractionListener listener) {
        place(config.getTemplateContainer(), listener);
        listener.onAdShow();
    }

    public interface TemplateAdInteractionListener extends StandInAd.Listener {
        void onError(MMAdError error);

        void onAdRenderFailed();

        void onAdLoaded();
    }
}
