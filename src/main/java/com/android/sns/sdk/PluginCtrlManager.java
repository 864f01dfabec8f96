/*
 * Maps a plugin tag, compared case-insensitively against the advert and login remote constants, to
 * its singleton controller after binding its remote control; any other tag returns null. Binding
 * happens on every matching call, before the instance is returned.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.constant.GlobalConstants;

public class PluginCtrlManager {
    private static final String TAG = "PluginCtrlManager";

    public static final String advertPluginRemote = GlobalConstants.ADVERT_PLUGIN_REMOTE;
    public static final String loginPluginRemote = GlobalConstants.LOGIN_PLUGIN_REMOTE;

    public static final <T extends AdvertCtrlApi> AdvertCtrlApi getPlugin(String tag) {
        if (advertPluginRemote.equalsIgnoreCase(tag)) {
            AdvertPlugsController.getInstance().bindRemoteCtrl();
            return AdvertPlugsController.getInstance();
        }

        if (loginPluginRemote.equalsIgnoreCase(tag)) {
            LoginPluginManager.getInstance().bindRemoteCtrl();
            return LoginPluginManager.getInstance();
        }
        return null;
    }
}
