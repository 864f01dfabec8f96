package com.android.sns.sdk;

import android.app.Activity;

/**
 * A full-screen (interstitial or reward) channel adapter.
 */
public interface RewardAdapter extends ViewFactory {
    void loadAd(Activity activity);

    void showAd(Activity activity, int posId);
}
