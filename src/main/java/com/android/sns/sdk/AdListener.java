package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * The loader's listener of a channel adapter: told whether its request filled.
 */
public interface AdListener {
    void onRequestDone(BaseCustomAdapter adapter, String placementId, String channel);

    void onRequestFailed(BaseCustomAdapter adapter, ErrorCode errorCode, String errorMsg);
}
