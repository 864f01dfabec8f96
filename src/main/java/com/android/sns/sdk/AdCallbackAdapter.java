package com.android.sns.sdk;

/**
 * An AdListener2 that also hears an adapter's extended events. No-op versions of every extended
 * event; subclasses override only the ones they need.
 */
public abstract class AdCallbackAdapter implements AdListener2 {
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
