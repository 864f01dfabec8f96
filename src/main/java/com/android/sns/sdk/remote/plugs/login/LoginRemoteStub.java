package com.android.sns.sdk.remote.plugs.login;

import com.android.sns.sdk.CustomLoginDelegate;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

/**
 * Entry of the login plugin (GlobalConstants.LOGIN_PLUGIN_REMOTE): its controller drives the
 * channel's login SDK through CustomLoginDelegate.
 */
public class LoginRemoteStub implements IRemoteCtrlStub {
    @Override
    public Object stub() {
        return new CustomLoginDelegate();
    }
}
