package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.manager.ContextManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The advert plugin: it initialises the ad SDK through this module's init proxy and keeps one
 * advert per AdvertEntry of the server config, by id.
 */
public class AdManager implements AdvertController {

    private static final AdManager INSTANCE = new AdManager();

    private final Map<String, AbstractMultiSourceAd> ads = new ConcurrentHashMap<>();

    private Context context;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AbstractMultiSourceAd getAd(String id) {
        return id == null ? null : ads.get(id);
    }

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
        initAdSdk(context);
    }

    private void initAdSdk(Context context) {
        AppInitializer initializer = ProviderFactory.getInstance().createCustomProxy();
        if (initializer != null) {
            initializer.attachBaseContext(context);
        }
    }

    @Override
    public void onApplicationAttached(Application application) {
        init(application);
    }

    /**
     * Checks the ad SDK's init again from the game's activity and hands the activity to every
     * advert.
     */
    @Override
    public void onActivityAttached(Activity activity) {
        initAdSdk(activity);
        for (AbstractMultiSourceAd ad : ads.values()) {
            ad.onActivityReady(activity);
        }
    }

    @Override
    public String getName() {
        return SdkVersion.VERSION_NAME;
    }

    /**
     * Replaces the adverts with those of the new config and preloads them on the game's activity.
     */
    @Override
    public void onResponse(SDKResponseEntry responseEntry) {
        for (AbstractMultiSourceAd old : ads.values()) {
            old.release();
        }
        ads.clear();
        Activity game = ContextManager.getInstance().getGameActivity();
        for (AdvertEntry entry : responseEntry.getAdvertEntries()) {
            AbstractMultiSourceAd ad = createAd(entry, responseEntry.getGlobalConfig());
            ads.put(entry.getID(), ad);
            if (game != null) {
                ad.onActivityReady(game);
                ad.requestAdIfReady();
            }
        }
    }

    /**
     * Exposure style 1 is a banner, 4 a reward video; a disabled entry gets an advert that never
     * shows.
     */
    private AbstractMultiSourceAd createAd(AdvertEntry entry, ConfigEntry config) {
        if (!entry.isEnabled()) {
            return new AdvertNoopView(context, entry, config);
        }
        switch (entry.getExposureStyle()) {
            case 1:
                return new BannerAd(context, entry, config, null);
            case 4:
                return new RewardVideoAd(context, entry, config);
            default:
                return new AbstractMultiSourceAd(context, entry, config) {
                };
        }
    }

    /**
     * The advert with this id; an empty id stands for every advert.
     */
    private Collection<AbstractMultiSourceAd> advertsOf(String key) {
        if (key == null || key.length() == 0) {
            return new ArrayList<>(ads.values());
        }
        AbstractMultiSourceAd ad = ads.get(key);
        return ad != null ? Collections.singletonList(ad) : Collections.<AbstractMultiSourceAd>emptyList();
    }

    @Override
    public void showAdvert(String key) {
        AbstractMultiSourceAd ad = getAd(key);
        Activity game = ContextManager.getInstance().getGameActivity();
        if (ad != null && ad.canShow(game, true)) {
            ad.showAd(game);
        }
    }

    @Override
    public void updateAdvertState(String key, boolean disabled) {
        for (AbstractMultiSourceAd ad : advertsOf(key)) {
            ad.setEnabled(!disabled);
            if (!disabled) {
                ad.onAdResumed();
            }
        }
    }

    @Override
    public void closeAdvert(String key) {
        for (AbstractMultiSourceAd ad : advertsOf(key)) {
            ad.onAdClosed();
        }
    }

    /**
     * The game reports that the player closed the advert's frame on its side.
     */
    @Override
    public void reportError(String key) {
        for (AbstractMultiSourceAd ad : advertsOf(key)) {
            ad.onDismiss();
        }
    }

    @Override
    public AbstractMultiSourceAd createAdvertView(String channelSource) {
        return getAd(channelSource);
    }
}
