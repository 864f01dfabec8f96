/*
 * Listener with success, failure, completion, error-message and foreground-change callbacks.
 */
package com.android.sns.sdk;

public interface StatusCallback {

    public void onSuccess();

    public void onFailure();

    public void onComplete();

    public void onError(String errorMsg);

    public void onStateChanged(boolean isForeground);
}
