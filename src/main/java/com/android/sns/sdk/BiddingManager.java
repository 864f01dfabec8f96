package com.android.sns.sdk;

/**
 * Bidding coordinator; holds the callback of a bidding round.
 */
public final class BiddingManager {

    private BiddingManager() {
    }

    /**
     * Result of a round: the round's thread id and its best bid, or no bid at all.
     */
    public interface BidCallback {
        void onBidResult(int threadId, BidResult result);

        void onNoBid();
    }
}
