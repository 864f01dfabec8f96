package com.android.sns.sdk;

import com.android.sns.sdk.ab.entry.ChannelEntry;

/**
 * One bid: the channel that bid and its price.
 */
public class BidResult {

    private final ChannelEntry adEntry;
    private final int price;

    public BidResult(ChannelEntry entry, int price) {
        this.adEntry = entry;
        this.price = price;
    }

    public ChannelEntry getAdEntry() {
        return adEntry;
    }

    public int getPrice() {
        return price;
    }
}
