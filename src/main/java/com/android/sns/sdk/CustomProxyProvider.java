/*
 * Supplies Class objects for a custom channel, its init and splash proxies and each ad format's
 * proxy, as classes rather than instances.
 */
package com.android.sns.sdk;

public interface CustomProxyProvider {
    Class<?> getCustomChannelClass();

    Class<?> getCustomInitProxyClass();

    Class<?> getCustomSplashProxyClass();

    Class<?> getCustomNativeProxyClass();

    Class<?> getCustomTemplateNativeProxyClass();

    Class<?> getCustomBannerProxyClass();

    Class<?> getCustomInterstitialProxyClass();

    Class<?> getCustomVideoInterstitialProxyClass();

    Class<?> getCustomRewardVideoProxyClass();

    Class<?> getCustomFloatIconProxyClass();
}
