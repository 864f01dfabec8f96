package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.ChannelEntry;

import java.util.concurrent.CountDownLatch;

/**
 * One bidder of a bidding round: bids the channel's configured ecpm.
 */
public class BidderEntry {

    private final ChannelEntry entry;
    private Callback callback;

    public BidderEntry(ChannelEntry entry) {
        this.entry = entry;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Without a live activity the bid is invalid and the latch is counted down here. Otherwise
     * onSuccess (ecpm > 0) or onFailed is called, and the callback counts the latch down.
     */
    public void requestBid(Activity activity, CountDownLatch latch, int threadId) {
        if (activity == null || activity.isDestroyed()) {
            callback.onInvalid();
            latch.countDown();
            return;
        }
        int ecpm = entry.getEcpm();
        if (ecpm > 0) {
            callback.onSuccess(new BidResult(entry, ecpm));
        } else {
            callback.onFailed();
        }
    }

    /**
     * Outcome of one bid.
     */
    public interface Callback {
        void onSuccess(BidResult result);

        void onFailed();

        /**
         * The ad instance (activity) is gone.
         */
        void onInvalid();
    }
}
