// Stand-in for the Xiaomi ad mediation SDK: the template (native template) ad loader for one position id.
package com.xiaomi.ad.mediation.template;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInControl;

import java.util.ArrayList;
import java.util.List;

public class MMAdTemplate {

    private final Context context;
    private final String posId;

    public MMAdTemplate(Context context, String posId) {
        this.context = context;
        this.posId = posId;
    }

    public void onCreate() {
        // Nothing to prepare in the stand-in.
    }

    /** Answers at once: one ad, or the error a test queued with StandInControl.failNextLoad. */
    public void load(MMAdConfig config, TemplateAdListener listener) {
        MMAdError error = StandInControl.takeLoadError();
        if (error != null) {
            listener.onTemplateAdLoadError(error);
            return;
        }
        List<MMTemplateAd> ads = new ArrayList<MMTemplateAd>();
        ads.add(new MMTemplateAd(context, posId, config));
        listener.onTemplateAdLoaded(ads);
    }

    public interface TemplateAdListener {
        void onTemplateAdLoaded(List<MMTemplateAd> ads);

        void onTemplateAdLoadError(MMAdError error);
    }
}
