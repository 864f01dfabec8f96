package com.android.sns.sdk.remote.plugs.ad;

import com.android.sns.sdk.AdManager;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

/**
 * Entry of the advert plugin (GlobalConstants.ADVERT_PLUGIN_REMOTE): its controller is AdManager.
 */
public class AdvertRemoteStub implements IRemoteCtrlStub {
    @Override
    public Object stub() {
        return AdManager.getInstance();
    }
}
