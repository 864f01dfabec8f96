package com.android.sns.sdk.constant;

/**
 * Plugin names. Each is also the class name of the plugin's IRemoteCtrlStub.
 */
public class GlobalConstants {

    public static final String ADVERT_PLUGIN_REMOTE = "com.android.sns.sdk.remote.plugs.ad.AdvertRemoteStub";

    public static final String LOGIN_PLUGIN_REMOTE = "com.android.sns.sdk.remote.plugs.login.LoginRemoteStub";
}
