/*
 * The set of calls the SDK makes on a channel's login SDK: application-level and activity-level
 * setup, config and event-listener hookup, login and its activity result, exit handling, and the
 * channel's store, comment, more-games and game-center screens.
 */
package com.android.sns.sdk.plugs.login.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.sns.sdk.ChannelCallback;
import com.android.sns.sdk.LoginCallback;
import com.android.sns.sdk.ab.entry.ConfigEntry;

/**
 * The channel's login SDK, as CustomLoginDelegate drives it.
 */
public interface ICustomLoginProxy {
    void initCustomApplication(Application application);

    void initLoginPluginCtrl(ConfigEntry configEntry);

    void initCustomSDK(Activity activity);

    void setLoginPluginEventListener(ChannelCallback channelCallback);

    void channelComment(Activity activity);

    /**
     * Takes the activity's onActivityResult arguments unchanged, so that the channel can complete
     * a login flow it started.
     */
    void channelLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void channelLogin(Activity activity, LoginCallback callback);

    /**
     * Returns true when the channel handled the exit itself.
     */
    boolean channelExit(Activity activity);

    void toChannelAppStore(Activity activity);

    void showMoreRecommend(Activity activity);

    void toGameCenter(Activity activity);
}
