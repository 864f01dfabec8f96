package com.android.sns.sdk.plugs.remote;

/**
 * Entry object of a plugin created by class name; stub() gives the plugin's controller.
 */
public interface IRemoteCtrlStub {
    Object stub();
}
