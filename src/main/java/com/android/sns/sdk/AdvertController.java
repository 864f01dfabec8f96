/*
 * Advert controller contract: SDK lifecycle plus receiving the SDK response, per-key show,
 * disable, close and error report, and ad view creation per channel source.
 */
package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.SDKResponseEntry;

public interface AdvertController extends SdkLifecycle {
    void init(Context context);

    void onResponse(SDKResponseEntry responseEntry);

    void showAdvert(String key);

    void updateAdvertState(String key, boolean disabled);

    void closeAdvert(String key);

    void reportError(String key);

    AbstractMultiSourceAd createAdvertView(String channelSource);
}
