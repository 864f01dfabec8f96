/*
 * Contract for handlers that claim, handle and describe game messages.
 */
package com.android.sns.sdk;

public interface MessageHandler {
    boolean accept(GameMessage message);

    void handle(AdvertParams params);

    String getCallbackInfo(GameMessage message);

    String[] getTags(GameMessage message);
}
