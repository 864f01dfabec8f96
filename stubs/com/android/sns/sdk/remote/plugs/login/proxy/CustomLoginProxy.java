// Stand-in for the channel's sign-in SDK: the ICustomLoginProxy that LoginProxyFactory names. It keeps
// the name of every call it receives, reports init done with no block and never handles exit itself.
// Every proxy instance shares the call log; each keeps its own event listener.
package com.android.sns.sdk.remote.plugs.login.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.sns.sdk.ChannelCallback;
import com.android.sns.sdk.LoginCallback;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.plugs.login.proxy.ICustomLoginProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomLoginProxy implements ICustomLoginProxy {

    /** Names of the calls received by any instance, in order. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private ChannelCallback listener;

    public static void reset() {
        CALLS.clear();
    }

    @Override
    public void channelComment(Activity activity) {
        CALLS.add("channelComment");
    }

    @Override
    public boolean channelExit(Activity activity) {
        CALLS.add("channelExit");
        return false;
    }

    @Override
    public void channelLogin(Activity activity, LoginCallback callback) {
        CALLS.add("channelLogin");
    }

    @Override
    public void channelLoginActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        CALLS.add("channelLoginActivityResult");
    }

    @Override
    public void initCustomApplication(Application application) {
        CALLS.add("initCustomApplication");
    }

    @Override
    public void initCustomSDK(Activity activity) {
        CALLS.add("initCustomSDK");
        if (listener != null) {
            listener.onInitDone(false);
        }
    }

    @Override
    public void initLoginPluginCtrl(ConfigEntry configEntry) {
        CALLS.add("initLoginPluginCtrl");
    }

    @Override
    public void setLoginPluginEventListener(ChannelCallback callback) {
        CALLS.add("setLoginPluginEventListener");
        listener = callback;
    }

    @Override
    public void showMoreRecommend(Activity activity) {
        CALLS.add("showMoreRecommend");
    }

    @Override
    public void toChannelAppStore(Activity activity) {
        CALLS.add("toChannelAppStore");
    }

    @Override
    public void toGameCenter(Activity activity) {
        CALLS.add("toGameCenter");
    }
}
