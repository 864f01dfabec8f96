/*
 * Runs one bidding round on its own thread. Every bidder in the map is asked for a bid, and the
 * thread blocks on a latch sized to the number of bidders. Successes are collected, and both
 * successes and failures count the latch down. If any bidder reports itself invalid, the round
 * ends silently. Otherwise the highest-priced result goes to the callback with this thread's id,
 * or onNoBid is called when nothing succeeded.
 */
package com.android.sns.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class BiddingThread extends Thread {
    private final String tag = "BiddingThread";
    private Activity activity;
    private Map<String, BidderEntry> bidders;
    private final int threadId;
    private final BiddingManager.BidCallback callback;
    private final BiddingRunnable runnable = new BiddingRunnable();
    /**
     * Cleared by any bidder's invalid report and checked after the wait to drop the whole round.
     */
    private boolean biddingActive = true;

    public BiddingThread(int threadId, Map<String, BidderEntry> bidders, Activity activity, BiddingManager.BidCallback callback) {
        this.threadId = threadId;
        this.callback = callback;
        this.activity = activity;
        this.bidders = bidders;
    }

    @Override
    public void run() {
        runnable.run();
        super.run();
    }

    public class BiddingRunnable implements Runnable {
        private BiddingRunnable() {
        }

        @Override
        public void run() {
            // Reset at the start of each round, so an invalid report from an earlier round does
            // not carry over.
            biddingActive = true;
            final Collection<BidResult> results = new ArrayList<>();
            synchronized (results) {
                // wait until every bidder has answered
                final CountDownLatch mainPlatformLatch = new CountDownLatch(bidders.size());
                for (BidderEntry bidderEntry : bidders.values()) {
                    // Each bidder gets a fresh callback bound to this round's results collection
                    // and latch before its request is sent.
                    bidderEntry.setCallback(new BidderEntry.Callback() {
                        @Override
                        public void onSuccess(BidResult bidResult) {
                            results.add(bidResult);
                            mainPlatformLatch.countDown();
                        }

                        @Override
                        public void onFailed() {
                            mainPlatformLatch.countDown();
                        }

                        @Override
                        public void onInvalid() {
                            biddingActive = false;
                        }
                    });
                    // The thread id passed to the bidder is the same id later reported along with
                    // the winning result.
                    bidderEntry.requestBid(activity, mainPlatformLatch, threadId);
                }
                try {
                    // Returns once the latch reaches zero. With an empty bidder map the count
                    // starts at zero, so this returns at once and leads to onNoBid.
                    mainPlatformLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // After an invalid report, neither onBidResult nor onNoBid is called.
                if (!biddingActive) {
                    return;
                }
                if (results.size() > 0) {
                    // Picks the highest price: with prices 3, 8 and 5 the candidate moves from 3
                    // to 8 and stays, because 5 does not compare above 8. On equal prices the
                    // result collected earlier is kept.
                    BidResult resultMax = Collections.max(results, new Comparator<BidResult>() {
                        @Override
                        public int compare(BidResult o1, BidResult o2) {
                            if (o1.getPrice() > o2.getPrice()) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    notifyBidResult(threadId, resultMax);
                } else {
                    notifyNoBid();
                }
            }
        }
    }

    /**
     * Both notifiers skip silently when no callback was supplied.
     */
    private void notifyBidResult(int threadId, BidResult bidResult) {
        if (callback != null) {
            callback.onBidResult(threadId, bidResult);
        }
    }

    private void notifyNoBid() {
        if (callback != null) {
            callback.onNoBid();
        }
    }
}
