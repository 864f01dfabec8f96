package com.android.sns.sdk;

/**
 * Parameters of one game message dispatch.
 */
public class AdvertParams {

    private final GameMessage message;

    public AdvertParams(GameMessage message) {
        this.message = message;
    }

    public GameMessage getMessage() {
        return message;
    }
}
