package com.android.sns.sdk;

/**
 * A plugin controller that reports, once its channel is initialised, whether the game must be
 * blocked.
 */
public interface ActivityPlugin {
    void setBlockListener(ActivityCallback listener);

    interface ActivityCallback {
        void onChannelInitDone(boolean needBlock);
    }
}
