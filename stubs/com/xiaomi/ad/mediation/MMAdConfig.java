// Stand-in for the Xiaomi ad mediation SDK (com.xiaomi.ad.mediation): the ad request config.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {

    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public boolean supportDeeplink;

    private ViewGroup bannerContainer;
    private ViewGroup templateContainer;

    public void setBannerContainer(ViewGroup container) {
        this.bannerContainer = container;
    }

    public void setBannerActivity(Activity activity) {
    }

    public void setTemplateContainer(ViewGroup container) {
        this.templateContainer = container;
    }

    /** Read by the stand-in's banner ad when it shows. */
    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }

    /** Read by the stand-in's template ad when it shows. */
    public ViewGroup getTemplateContainer() {
        return templateContainer;
    }
}
