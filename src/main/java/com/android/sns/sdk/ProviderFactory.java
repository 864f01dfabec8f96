/*
 * Creates custom proxy objects by reflection. A class named in PROXY_HOLDER_CLASS_NAME is reached
 * through its static getInstance and used as a CustomProxyProvider. createCustomProxy builds an
 * AppInitializer from the provider's init class with a no-argument constructor. createProxy builds
 * a BaseCustomAdapter from the class matching the channel use form, passing the Activity and
 * ChannelEntry to its constructor. Both return null when no provider is obtained.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.ref.ReflectHelper;

public final class ProviderFactory {
    private final String TAG = "ProviderFactory";
    private final String PROXY_HOLDER_CLASS_NAME = "com.android.sns.sdk.remote.plugs.ad.proxy.adapter.CustomProxyClassHolder";

    private ProviderFactory() {
    }

    public static ProviderFactory getInstance() {
        return ProviderFactoryHolder.getInstance();
    }

    /**
     * The single instance is created eagerly when this holder class first loads.
     */
    public static class ProviderFactoryHolder {
        private static volatile ProviderFactory INSTANCE = new ProviderFactory();

        private ProviderFactoryHolder() {
        }

        public static ProviderFactory getInstance() {
            return INSTANCE;
        }
    }

    public AppInitializer createCustomProxy() {
        CustomProxyProvider holder = getCustomProxyHolder();
        if (holder != null) {
            // A null init class yields null instead of an instance.
            Class clazz = holder.getCustomInitProxyClass();
            if (clazz != null) {
                return (AppInitializer) ReflectHelper.createInstanceByClass(clazz, new Class[0],
                        new Object[0]);
            }
        }

        return null;
    }

    public BaseCustomAdapter createProxy(Activity activity, ChannelEntry entry) {
        CustomProxyProvider holder = getCustomProxyHolder();
        if (holder != null) {
            try {
                Class clazz = resolveProxyClass(holder, entry);
                // The argument types must match a constructor of the resolved class taking
                // Activity then ChannelEntry.
                return (BaseCustomAdapter) ReflectHelper.createInstanceByClass(clazz, new Class[]{Activity.class, ChannelEntry.class},
                        new Object[]{activity, entry});
            }catch (NumberFormatException e){
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }

    private Class<?> resolveProxyClass(CustomProxyProvider provider, ChannelEntry channelEntry) {
        // 通过渠道类型 来匹配返回的类型结构
        switch (channelEntry.getChannelUseForm()) {
            case 101:
                return provider.getCustomBannerProxyClass();
            case 102:
                return provider.getCustomInterstitialProxyClass();
            case 103:
                return provider.getCustomVideoInterstitialProxyClass();
            case 104:
                return provider.getCustomSplashProxyClass();
            case 105:
                return provider.getCustomRewardVideoProxyClass();
            case 106:
            case 107:
            case 108:
            case 109:
                return provider.getCustomNativeProxyClass();
            case 110:
                return provider.getCustomTemplateNativeProxyClass();
            case 112:
                return provider.getCustomFloatIconProxyClass();
            default:
                return null;
        }
    }


    public CustomProxyProvider getCustomProxyHolder() {
        // Looked up on each call, not cached.
        return (CustomProxyProvider) ReflectHelper.Static.invokeMethodWithReturn(
                PROXY_HOLDER_CLASS_NAME, "getInstance");
    }
}
