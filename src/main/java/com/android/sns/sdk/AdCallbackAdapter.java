package com.android.sns.sdk;

/**
 * An AdCallback that also hears an adapter's extended events. No-op versions of every extended
 * event; subclasses override only the ones they need.
 */
public abstract class AdCallbackAdapter implements AdCallback {
    public void onAdLoadedEvent() {
    }

    public void onAdRewardEvent() {
    }

    public void onAdDismissed() {
    }

    public void onAdRewarded() {
    }

    public void onAdEvent(String event) {
    }

    public void onAdPlayTime(long playTime) {
    }

    public void onAdClosedEvent() {
    }
}
