package com.android.sns.sdk;

/**
 * The login/channel plugin controller.
 */
public interface ChannelPluginApi extends AdvertCtrlApi {
}
