/*
 * Forwards channel plugin calls to an ICustomLoginProxy. Every method first asks LoginProxyFactory
 * for a proxy if none exists yet, so the methods may be called in any order and whichever comes
 * first creates the proxy. If the factory returns null, that call does nothing (channelExit
 * returns false), and the next call asks the factory again.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.plugs.login.proxy.ICustomLoginProxy;

public class CustomLoginDelegate implements ChannelPlugin {
	@Override
	public String getName() {
		// Returns the constant "1.0.0" as the plugin name.
		return "1.0.0";
	}

	/**
	 * Created lazily on first use, then reused by every later call; never reset.
	 */
	private ICustomLoginProxy proxy;

	@Override
	public void onApplicationAttached(Application app) {
		// An earlier call may have made the proxy already; it is kept.
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		if (proxy != null) {
			proxy.initCustomApplication(app);
		}
	}

	@Override
	public void initLoginPluginCtrl(ConfigEntry configEntry) {
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		if (proxy != null) {
			proxy.initLoginPluginCtrl(configEntry);
		}
	}

	@Override
	public void onActivityAttached(Activity activity) {
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		if (proxy != null) {
			proxy.initCustomSDK(activity);
		}
	}

	@Override
	public void setChannelCallback(ChannelCallback channelCallback) {
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		if (proxy != null) {
			proxy.setLoginPluginEventListener(channelCallback);
		}
	}

	@Override
	public void channelComment(Activity activity) {
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		if (proxy != null) {
			proxy.channelComment(activity);
		}
	}

	@Override
	public void channelLoginActivityResult(Activity activity, int requestCode,
										   int resultCode, Intent data) {
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		// Request and result codes pass to the proxy unchanged.
		if (proxy != null) {
			proxy.channelLoginActivityResult(activity, requestCode, resultCode,
					data);
		}
	}

	@Override
	public void channelLogin(Activity activity, LoginCallback callback) {
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		if (proxy != null) {
			proxy.channelLogin(activity, callback);
		}
	}

	@Override
	public boolean channelExit(Activity activity) {
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		// Returns the proxy's answer; false when no proxy could be created.
		if (proxy != null) {
			return proxy.channelExit(activity);
		}
		return false;
	}

	@Override
	public void toChannelAppStore(Activity activity) {
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		if (proxy != null) {
			proxy.toChannelAppStore(activity);
		}
	}

	@Override
	public void showMoreRecommend(Activity activity) {
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		if (proxy != null) {
			proxy.showMoreRecommend(activity);
		}
	}

	@Override
	public void toGameCenter(Activity activity) {
		if (proxy == null) {
			proxy = LoginProxyFactory.getInstance().createProxy();
		}
		if (proxy != null) {
			proxy.toGameCenter(activity);
		}
	}
}
