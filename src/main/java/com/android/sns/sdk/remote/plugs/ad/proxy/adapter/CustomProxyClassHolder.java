package com.android.sns.sdk.remote.plugs.ad.proxy.adapter;

import com.android.sns.sdk.CustomProxyProvider;
import com.android.sns.sdk.MiAdInitProxy;
import com.android.sns.sdk.MiBannerAdapter;
import com.android.sns.sdk.MiNativeTemplateAdapter;

/**
 * This module's adapters, as ProviderFactory finds them by this class's name: the Xiaomi init
 * proxy, the banner (use form 101) and the template native (110) adapters. It has no adapter for
 * the other forms.
 */
public class CustomProxyClassHolder implements CustomProxyProvider {

    private static final CustomProxyClassHolder INSTANCE = new CustomProxyClassHolder();

    public static CustomProxyClassHolder getInstance() {
        return INSTANCE;
    }

    @Override
    public Class<?> getCustomChannelClass() {
        return null;
    }

    @Override
    public Class<?> getCustomInitProxyClass() {
        return MiAdInitProxy.class;
    }

    @Override
    public Class<?> getCustomSplashProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomNativeProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomTemplateNativeProxyClass() {
        return MiNativeTemplateAdapter.class;
    }

    @Override
    public Class<?> getCustomBannerProxyClass() {
        return MiBannerAdapter.class;
    }

    @Override
    public Class<?> getCustomInterstitialProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomVideoInterstitialProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomRewardVideoProxyClass() {
        return null;
    }

    @Override
    public Class<?> getCustomFloatIconProxyClass() {
        return null;
    }
}
