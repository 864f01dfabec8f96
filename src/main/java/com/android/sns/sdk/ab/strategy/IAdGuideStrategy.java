/*
 * Its one method receives the banner view, the container holding it, the guide image and a button
 * location, and places the image in that container.
 */
package com.android.sns.sdk.ab.strategy;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.sns.sdk.ab.entry.BtnLocEntry;
import com.android.sns.sdk.plugs.ad.view.SnsAdView;

/**
 * Adds a guide image over a banner's button.
 */
public interface IAdGuideStrategy {
    void addViewToContainer(Context context, SnsAdView bannerView, FrameLayout container,
                            ImageView guideImage, BtnLocEntry btnLoc);
}
