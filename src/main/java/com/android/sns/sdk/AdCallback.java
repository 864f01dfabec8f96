/*
 * Declares the events an ad reports to its listener: loaded, load result, shown, error with extra
 * detail, clicked and closed.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

public interface AdCallback {
    void onAdLoaded(String placementId, String sdkName);
    void onAdResult(boolean loaded);
    void onAdShown();
    void onAdError(ErrorCode errorCode, String extraInfo);
    void onAdClicked();
    void onAdClosed();
}
