/*
 * Gives each StatusCallback method an empty body, for places that need a callback object but no
 * reaction.
 */
package com.android.sns.sdk;

public class NoOpListener implements StatusCallback {
    @Override
    public void onSuccess() {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(String s) {
    }

    @Override
    public void onStateChanged(boolean state) {

    }
}
