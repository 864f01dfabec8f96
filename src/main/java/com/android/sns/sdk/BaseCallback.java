package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * The exposure callback of an advert. style is the advert's exposure style: 1 banner, 3
 * interstitial, 4 reward video.
 */
public interface BaseCallback {
    void onAdError(String style, ErrorCode errorCode);

    void onAdShow(String style);

    void onAdLoad(String style);

    void onExposure(String placeId, int style);

    void onClose(String placeId, int style);

    /**
     * An action of the player to report when the game's activity next resumes or pauses.
     */
    void setPendingAction(String actionId, String actionName);
}
