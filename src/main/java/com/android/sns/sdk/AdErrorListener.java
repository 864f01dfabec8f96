/*
 * Callback contract for reporting an ad failure with its code, id and message.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.plugs.ad.ErrorCode;

public interface AdErrorListener {

    void onAdError(ErrorCode errorCode, String errorId, String errorMsg);
}
