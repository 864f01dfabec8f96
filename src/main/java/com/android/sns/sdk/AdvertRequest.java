package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * A listener registered on an advert for its load and status events.
 */
public interface AdvertRequest {
    /**
     * A load of the advert started.
     */
    void onStart(String advertId);

    /**
     * The channel at this index of the advert's list filled.
     */
    void onLoadFinished(String advertId, int channelIndex);

    void onLoadFailed(String advertId, ErrorCode errorCode);

    /**
     * 1 shown, 2 clicked, 3 closed.
     */
    void onStatus(String advertId, int status);

    void onMessage(String advertId, String message);

    void onMessage(String message);
}
