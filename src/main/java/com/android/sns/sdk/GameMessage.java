package com.android.sns.sdk;

import android.os.Bundle;

/**
 * A message the game sends: its id plus a Bundle with the "GameMSG1"/"GameMSG2" arguments.
 */
public class GameMessage {

    private final String messageKey;
    private final Bundle bundle;

    public GameMessage(String messageKey, Bundle bundle) {
        this.messageKey = messageKey;
        this.bundle = bundle;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
