package com.android.sns.sdk;

import android.content.Context;

/**
 * Answers a game message from the AG icon config cached for its id; "" when none is cached.
 */
public class AppInfoResolverHolder {

    public static String resolve(Context context, GameMessage message) {
        AgConfig config = message != null ? AgIconCache.getInstance().getConfig(message.getMessageKey()) : null;
        return config != null ? config.getInfo() : "";
    }
}
