package com.android.sns.sdk;

import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.plugs.login.proxy.ICustomLoginProxy;

/**
 * Builds the channel's login proxy from the class the channel ships under this name. Null when the
 * channel ships none.
 */
public class LoginProxyFactory {

    private static final String PROXY_CLASS_NAME = "com.android.sns.sdk.remote.plugs.login.proxy.CustomLoginProxy";

    private static final LoginProxyFactory INSTANCE = new LoginProxyFactory();

    private LoginProxyFactory() {
    }

    public static LoginProxyFactory getInstance() {
        return INSTANCE;
    }

    public ICustomLoginProxy createProxy() {
        Object proxy = ReflectHelper.createInstanceByName(PROXY_CLASS_NAME, new Class[0], new Object[0]);
        return proxy instanceof ICustomLoginProxy ? (ICustomLoginProxy) proxy : null;
    }
}
