// Stand-in for the Xiaomi ad mediation SDK: a loaded template ad, shown as a plain placeholder view.
package com.xiaomi.ad.mediation.template;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInPlaceholder;

public class MMTemplateAd {

    private final Context context;
    private final String posId;
    private final MMAdConfig config;
    private View placeholder;

    MMTemplateAd(Context context, String posId, MMAdConfig config) {
        this.context = context;
        this.posId = posId;
        this.config = config;
    }

    /** Puts the placeholder into the config's template container (if any), then reports the show. */
    public void showAd(final TemplateAdInteractionListener listener) {
        StandInPlaceholder.remove(placeholder);
        placeholder = null;
        ViewGroup container = config.getTemplateContainer();
        if (container != null) {
            placeholder = StandInPlaceholder.addTo(container, context, posId, new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    listener.onAdDismissed();
                }
            });
        }
        listener.onAdShow();
    }

    public void destroy() {
        StandInPlaceholder.remove(placeholder);
        placeholder = null;
    }

    public interface TemplateAdInteractionListener {
        void onAdClicked();

        void onAdDismissed();

        void onAdShow();

        void onError(MMAdError error);

        void onAdRenderFailed();

        void onAdLoaded();
    }
}
