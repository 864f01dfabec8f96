package com.android.sns.sdk.ab.entry;

/**
 * Config entry of one game message.
 */
public interface IBaseMessageEntry {
    /**
     * The text answered to the game for this message.
     */
    String callbackInfo();
}
