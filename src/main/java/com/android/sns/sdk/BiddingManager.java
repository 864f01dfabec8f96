package com.android.sns.sdk;

/**
 * Bidding coordinator; holds the callback of a bidding round.
 */
public final class BiddingManager {

    private BiddingManager() {
    }

    /**
     * Result of a round: the best price and its bid, or no bid at all.
     */
    public interface BidCallback {
        void onBidResult(int price, BidResult result);

        void onNoBid();
    }
}
