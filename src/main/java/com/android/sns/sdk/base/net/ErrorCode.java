package com.android.sns.sdk.base.net;

/**
 * Outcome of a server request.
 */
public enum ErrorCode {
    SUCCESS,
    NETWORK_ERROR,
    DATA_ERROR
}
