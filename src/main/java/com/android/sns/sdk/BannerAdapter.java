/*
 * Interface a banner channel implements; each call receives the host activity.
 */
package com.android.sns.sdk;

import android.app.Activity;

/**
 * A banner channel adapter.
 */
public interface BannerAdapter {
    void loadBanner(Activity activity);

    void showBanner(Activity activity, int adHeight);
}
