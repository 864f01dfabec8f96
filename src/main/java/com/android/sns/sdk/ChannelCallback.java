package com.android.sns.sdk;

/**
 * Events from the channel plugin.
 */
public interface ChannelCallback {
    /**
     * @param needBlock true when the channel wants the game blocked
     */
    void onInitDone(boolean needBlock);

    void onExit();
}
