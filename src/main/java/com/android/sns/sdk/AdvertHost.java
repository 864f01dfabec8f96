package com.android.sns.sdk;

import android.widget.FrameLayout;

import com.android.sns.sdk.plugs.ad.view.SnsAdView;

/**
 * An advert that places its own view, with a guide image, in the game's container.
 */
public interface AdvertHost {
    void addAdViewToContainer(FrameLayout container, SnsAdView adView);

    void removeGuideImage();
}
