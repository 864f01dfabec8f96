package com.android.sns.sdk;

/**
 * Checks of the plugin environment.
 */
public final class ChannelChecker {

    private static final String SECONDARY_PLUGIN_CLASS =
            "com.android.sns.sdk.remote.plugs.secondary.SecondaryPlugin";

    private ChannelChecker() {
    }

    /**
     * True when the secondary plugin's class can be loaded.
     */
    public static boolean isSecondaryPluginInstalled() {
        try {
            Class.forName(SECONDARY_PLUGIN_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
