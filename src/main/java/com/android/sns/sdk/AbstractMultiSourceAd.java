package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.BtnLocEntry;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.ViewLocEntry;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.util.ViewUtil;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.view.SnsAdView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One advert placement (an AdvertEntry) served by its channels in order. A load tries each channel's
 * adapter until one fills; a show puts the filled adapter's ad, rendered into this advert's
 * SnsAdView, into the game's activity. Events go to the exposure callback and to the registered
 * listeners.
 */
public abstract class AbstractMultiSourceAd implements AdvertPlugin {

    private static final int STATUS_SHOWN = 1;
    private static final int STATUS_CLICKED = 2;
    private static final int STATUS_CLOSED = 3;

    protected Context context;
    protected AdvertEntry advert;
    protected ConfigEntry configEntry;
    protected Activity activity;
    /**
     * The adapter of the channel being tried; null once every channel failed.
     */
    protected BaseCustomAdapter nextChannel;
    /**
     * The adapter that filled and waits to be shown.
     */
    protected BaseCustomAdapter preloadChannel;
    protected ViewLocEntry viewLoc;
    protected BtnLocEntry btnLoc;

    private final List<AdvertRequest> listeners = new CopyOnWriteArrayList<>();
    private ResultCallback callback;
    private AdvertParams params;
    private FrameLayout container;
    private SnsAdView adView;
    private int channelIndex;
    private int clickCount;
    private boolean enabled = true;
    private boolean loading;
    private boolean pendingShow;
    private boolean showing;
    private boolean paused;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            if (!paused && activity != null) {
                loadAd(activity, true);
            }
        }
    };

    private final AdListener loadListener = new AdListener() {
        @Override
        public void onRequestDone(BaseCustomAdapter adapter, String placementId, String channel) {
            if (adapter != nextChannel) {
                return;
            }
            preloadChannel = adapter;
            onChannelFinished();
            for (AdvertRequest listener : listeners) {
                listener.onLoadFinished(getAdId(), channelIndex);
            }
            if (callback != null) {
                callback.onAdLoad(styleOf());
            }
            if (pendingShow) {
                display();
            }
        }

        @Override
        public void onRequestFailed(BaseCustomAdapter adapter, ErrorCode errorCode, String errorMsg) {
            if (adapter != nextChannel) {
                return;
            }
            onError(errorCode);
            loadChannel(channelIndex + 1);
        }
    };

    private final AdCallbackAdapter adapterCallback = new AdCallbackAdapter() {
        /**
         * Load results arrive through loadListener first.
         */
        @Override
        public void onAdLoaded(String placementId, String sdkName) {
        }

        @Override
        public void onAdResult(boolean closed) {
            if (closed) {
                onDismiss();
            }
        }

        @Override
        public void onAdShown() {
            onShown();
        }

        /**
         * Request failures arrive through loadListener first.
         */
        @Override
        public void onAdError(ErrorCode errorCode, String extraInfo) {
        }

        @Override
        public void onAdClicked() {
            onClick();
        }

        @Override
        public void onAdClosed() {
            onDismiss();
        }

        @Override
        public void onAdRewarded() {
            AdvertEventHelper.handleReturnCallback("5", advert);
        }
    };

    public AbstractMultiSourceAd(Context context, AdvertEntry advert, ConfigEntry configEntry) {
        this.context = context;
        this.advert = advert;
        this.configEntry = configEntry;
    }

    public String getAdId() {
        return advert.getID();
    }

    private String styleOf() {
        return String.valueOf(advert.getExposureStyle());
    }

    private SnsAdView adView() {
        if (adView == null) {
            adView = new SnsAdView(context);
        }
        return adView;
    }

    @Override
    public void loadAd(Activity activity) {
        loadAd(activity, false);
    }

    /**
     * Loads from the first channel. Without force, an advert that is loading or holds a filled
     * channel not yet shown is left as it is. A shown advert is closed first, with no further
     * request queued; one with a request interval (a banner) shows the new ad in its place.
     */
    public void loadAd(final Activity activity, boolean force) {
        if (activity == null || !isEnabled()) {
            return;
        }
        this.activity = activity;
        if (loading || (!force && preloadChannel != null && !showing)) {
            return;
        }
        if (showing) {
            boolean reshow = hasRequestInterval();
            onAdClosed();
            handler.removeCallbacks(requestTask);
            pendingShow = reshow;
        }
        preloadChannel = null;
        loading = true;
        for (AdvertRequest listener : listeners) {
            listener.onStart(getAdId());
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadChannel(0);
            }
        });
    }

    private void loadChannel(int index) {
        List<ChannelEntry> channels = advert.getChannelList();
        channelIndex = index;
        if (index >= channels.size()) {
            nextChannel = null;
            onChannelFinished();
            if (pendingShow) {
                onNoAdAvailable();
            }
            return;
        }
        BaseCustomAdapter adapter = ProviderFactory.getInstance().createProxy(activity, channels.get(index));
        if (adapter == null) {
            // This module has no adapter for the channel's use form.
            loadChannel(index + 1);
            return;
        }
        nextChannel = adapter;
        adapter.setEntries(advert, configEntry);
        adapter.setAdListener(loadListener);
        adapter.setCallback(adapterCallback);
        adapter.setAdLayout(adView(), adView().getId());
        adapter.showWithActivity(activity);
    }

    public void show(Activity activity) {
        if (activity == null || !isEnabled()) {
            return;
        }
        this.activity = activity;
        if (preloadChannel != null) {
            display();
        } else {
            pendingShow = true;
            loadAd(activity);
        }
    }

    @Override
    public void showAd(Activity activity) {
        show(activity);
    }

    private void display() {
        pendingShow = false;
        final BaseCustomAdapter channel = preloadChannel;
        if (channel == null || activity == null || showing) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null && channel.isInterstitialAd()) {
                    callback.onResult(styleOf(), AbstractMultiSourceAd.this);
                }
                FrameLayout target = container != null ? container
                        : (FrameLayout) activity.findViewById(android.R.id.content);
                addAdViewToContainer(target, adView());
                showing = true;
                channel.showCustomAd(activity, 0);
            }
        });
    }

    /**
     * Places the advert's view over the whole container.
     */
    public void addAdViewToContainer(FrameLayout container, SnsAdView adView) {
        ViewUtil.removeFromParent(activity, adView);
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * With check true, an advert that has no ad to show now is not available: it loads one for
     * the next time and reports that no ad is there.
     */
    @Override
    public boolean canShow(Activity activity, boolean... check) {
        if (activity == null || activity.isFinishing() || !isEnabled()) {
            return false;
        }
        if (check != null && check.length > 0 && check[0] && !isAvailable()) {
            onNoAdAvailable();
            loadAd(activity);
            return false;
        }
        return true;
    }

    /**
     * A filled channel is waiting, or the advert may show as soon as its load fills.
     */
    public boolean isAvailable() {
        return preloadChannel != null || isPendingShow();
    }

    public boolean isPendingShow() {
        return false;
    }

    public boolean hasRequestInterval() {
        return false;
    }

    public int adjustInterval(int interval) {
        return interval;
    }

    public boolean needPreload(ChannelEntry channel) {
        return channel != null;
    }

    public boolean isRewardVideo() {
        return false;
    }

    public int getRewardTimeout(int defaultTimeout) {
        return defaultTimeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A disabled advert hides its view and shows nothing until enabled again.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Whether the channel in use renders a native (106-110) ad.
     */
    public boolean isChannelUsingNative() {
        BaseCustomAdapter channel = preloadChannel != null ? preloadChannel : nextChannel;
        if (channel == null) {
            return false;
        }
        int form = channel.getChannelEntry().getChannelUseForm();
        return form >= 106 && form <= 110;
    }

    private ChannelEntry firstChannel() {
        List<ChannelEntry> channels = advert.getChannelList();
        return channels.isEmpty() ? null : channels.get(0);
    }

    /**
     * Loads ahead of the first show when the first channel is one to preload.
     */
    public void requestAdIfReady() {
        if (activity != null && preloadChannel == null && needPreload(firstChannel())) {
            loadAd(activity);
        }
    }

    public void onActivityReady(Activity activity) {
        this.activity = activity;
    }

    private void onShown() {
        showing = true;
        for (AdvertRequest listener : listeners) {
            listener.onStatus(getAdId(), STATUS_SHOWN);
        }
        if (callback != null) {
            callback.onAdShow(styleOf());
            callback.onExposure(getAdId(), advert.getExposureStyle());
        }
        if (hasRequestInterval()) {
            scheduleRequest();
        }
    }

    public void onClick() {
        clickCount++;
        for (AdvertRequest listener : listeners) {
            listener.onStatus(getAdId(), STATUS_CLICKED);
        }
        if (callback != null) {
            callback.setPendingAction(getAdId(), "click");
        }
    }

    /**
     * The player dismissed the ad.
     */
    public void onDismiss() {
        onAdClosed();
    }

    /**
     * Closes the shown ad and tells the game. An advert without a request interval then loads its
     * next ad.
     */
    @Override
    public void onAdClosed() {
        if (!showing) {
            return;
        }
        showing = false;
        BaseCustomAdapter channel = preloadChannel;
        preloadChannel = null;
        handler.removeCallbacks(requestTask);
        if (channel != null && activity != null) {
            channel.closeCustomAd(activity);
        }
        for (AdvertRequest listener : listeners) {
            listener.onStatus(getAdId(), STATUS_CLOSED);
        }
        if (callback != null) {
            callback.onClose(getAdId(), advert.getExposureStyle());
        }
        AdvertEventHelper.handleReturnCallback("3", advert);
        if (!hasRequestInterval()) {
            requestAdDelayed(activity);
        }
    }

    /**
     * Shows the view of a shown advert again.
     */
    public void onAdResumed() {
        if (showing && adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public void onError(ErrorCode errorCode) {
        for (AdvertRequest listener : listeners) {
            listener.onLoadFailed(getAdId(), errorCode);
        }
        if (callback != null) {
            callback.onAdError(styleOf(), errorCode);
        }
    }

    /**
     * Called when a load round ends, filled or not.
     */
    public void onChannelFinished() {
        loading = false;
    }

    public void onNoAdAvailable() {
        pendingShow = false;
    }

    public void reportLoadEnd() {
        ProgressReport.reportCustomEventNewPoint(context, getAdId() + " load end " + channelIndex);
    }

    private void scheduleRequest() {
        handler.removeCallbacks(requestTask);
        handler.postDelayed(requestTask, adjustInterval(advert.getInterval()) * 1000L);
    }

    /**
     * Loads again once the advert's request interval has passed.
     */
    @Override
    public void requestAdDelayed(Activity activity) {
        if (activity != null) {
            this.activity = activity;
        }
        scheduleRequest();
    }

    /**
     * Starts the advert's requests again.
     */
    @Override
    public void refresh() {
        paused = false;
        scheduleRequest();
    }

    /**
     * Stops the advert's requests until refresh.
     */
    @Override
    public void pause() {
        paused = true;
        handler.removeCallbacks(requestTask);
    }

    public void registerListener(AdvertRequest listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AdvertRequest listener) {
        listeners.remove(listener);
    }

    @Override
    public void setRequest(AdvertRequest request) {
        registerListener(request);
    }

    @Override
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setParams(AdvertParams params) {
        this.params = params;
    }

    @Override
    public void attachView(FrameLayout frameLayout) {
        this.container = frameLayout;
    }

    @Override
    public boolean isVisible() {
        return showing && adView != null && adView.getParent() != null
                && adView.getVisibility() == View.VISIBLE;
    }

    @Override
    public String callbackInfo() {
        return advert.callbackInfo();
    }

    /**
     * The advert's state as the game queries it: loaded ("1") or not ("0"), its request interval
     * in seconds and its click count.
     */
    @Override
    public String getState() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", getAdId());
            object.put("state", preloadChannel != null ? "1" : "0");
            object.put("timeInterval", String.valueOf(adjustInterval(advert.getInterval())));
            object.put("totalClickTime", clickCount);
            object.put("act", "60");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * The adapter's ad is gone: nothing is shown or waiting any more.
     */
    @Override
    public void onAdDestroyed() {
        showing = false;
        preloadChannel = null;
    }

    /**
     * Stops requests, closes the shown ad and takes the view out of the game.
     */
    @Override
    public void release() {
        pause();
        onAdClosed();
        handler.removeCallbacks(requestTask);
        if (adView != null) {
            ViewUtil.removeFromParent(activity, adView);
        }
    }
}
