package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.IBaseMessageEntry;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;

/**
 * Answers the game's messages that the server config describes without an advert: their answer is
 * the entry's callback text.
 */
public class MessageConfigResolver implements MessageHandler {

    public MessageConfigResolver(Context context) {
    }

    private IBaseMessageEntry entryOf(GameMessage message) {
        SDKResponseEntry response = GlobalEntryHolder.getInstance().getResponseCache();
        if (message == null || response == null) {
            return null;
        }
        IBaseMessageEntry entry = response.getMessageEntry(message.getMessageKey());
        return entry instanceof AdvertEntry ? null : entry;
    }

    @Override
    public boolean accept(GameMessage message) {
        return entryOf(message) != null;
    }

    /**
     * A config message asks for its answer only; there is nothing to run.
     */
    @Override
    public void handle(AdvertParams params) {
    }

    @Override
    public String getCallbackInfo(GameMessage message) {
        IBaseMessageEntry entry = entryOf(message);
        return entry != null ? entry.callbackInfo() : "";
    }

    @Override
    public String[] getTags(GameMessage message) {
        return null;
    }
}
