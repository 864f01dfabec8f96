package com.android.sns.sdk;

import com.android.sns.sdk.base.net.ErrorCode;

/**
 * Result of a ConfigRequestTask: the parsed answer (null when there is none) and the outcome.
 */
public interface ResponseCallback<T> {
    void onResponse(T response, ErrorCode code);
}
