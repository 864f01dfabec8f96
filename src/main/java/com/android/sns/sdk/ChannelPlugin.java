/*
 * Contract for a channel plugin. On top of the SDK lifecycle it adds login setup, login and result
 * forwarding, and a channel callback. It also provides app store, comment, game center and
 * recommendation entry points, plus exit handling, each taking an Activity where needed.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.Intent;

import com.android.sns.sdk.ab.entry.ConfigEntry;

public interface ChannelPlugin extends SdkLifecycle {

    void initLoginPluginCtrl(ConfigEntry configEntry);

    void setChannelCallback(ChannelCallback channelCallback);

    void channelLogin(Activity activity, LoginCallback callback);

    void channelComment(Activity activity);

    void channelLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void toChannelAppStore(Activity activity);

    boolean channelExit(Activity activity);

    void showMoreRecommend(Activity activity);

    void toGameCenter(Activity activity);

}
