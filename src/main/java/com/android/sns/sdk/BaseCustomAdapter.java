/*
 * Base for ad adapters: subclasses supply loading (prepareAd), display, readiness checks and view
 * removal, while this class keeps the shared state and relays lifecycle events. That state covers
 * config entries, layout, cache timestamp, closed flag and retry counter. Load results go first to
 * adListener and then to callback, so whoever manages the adapter hears of them before the ad's
 * consumer. Extended events (reward, dismiss, play time and similar) reach the callback only when
 * it is an AdCallbackAdapter. showWithActivity and showCustomAd both replace a null or destroyed
 * activity with ContextManager's active activity, or failing that its game activity, before they
 * load or render.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.BtnLocEntry;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.ViewLocEntry;
import com.android.sns.sdk.ab.inter.ICustomAdAdapter;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.view.SnsFrameView;

public abstract class BaseCustomAdapter implements ICustomAdAdapter
{
    private final String   logTag = "ICustomAdapter";
    /**
     * With a limit of 1, retryPreload reloads at most once until notifyRequestDone resets
     * the counter.
     */
    private final int      retryLimit = 1; //只重试一次
    /**
     * Counts reloads made by retryPreload since the last successful load; retryPreload compares it
     * with retryLimit.
     */
    private       int      preloadRetries = 0; //重试次数

    public        FrameLayout adLayout;
    /**
     * Set by markClosed, cleared by resetClosed and read through isAdClosed; nothing else in this
     * class changes it.
     */
    private       boolean  adClosed;
    /**
     * Assigned once in the constructor; setTpPerC writes through to it, so it must be non-null
     * before that call.
     */
    public final ChannelEntry channelEntry;

    public abstract void showAd();
    public abstract void prepareAd(Activity activity);
    public abstract boolean isLoaded();
    public abstract void destroyAd(Activity activity);

    public abstract boolean isReady();

    public abstract void removeAdViews(Activity activity);

    /**
     * Returns null by default; only subclasses that own a view supply one.
     */
    public View getAdView()
    {
        return null;
    }

    //广告表
    public AdvertEntry advertEntry;

    public ConfigEntry configEntry;

    public void onAdLoadedCallback()
    {
        // Only an AdCallbackAdapter gets these extended events; a plain AdCallback callback gets
        // none of them.
        if(callback != null && callback instanceof AdCallbackAdapter)
        {
            ((AdCallbackAdapter) callback).onAdLoadedEvent();
        }
    }

    public void showIfInterstitial()
    {
        // Only ViewFactory and RewardAdapter instances show here; for any other adapter the call
        // does nothing.
        if(this instanceof ViewFactory || this instanceof RewardAdapter)
        {
            showAd();
        }
    }

    public boolean isInterstitial()
    {
        // Unlike isInterstitialAd, this excludes reward adapters: an adapter that is both a
        // ViewFactory and a RewardAdapter gives false here but true from isInterstitialAd.
        return this instanceof ViewFactory && !(this instanceof RewardAdapter);
    }

    public void resetClosed()
    {
        adClosed = false;
    }

    public void onAdRewardCallback()
    {
        if(callback != null && callback instanceof AdCallbackAdapter)
        {
            ((AdCallbackAdapter) callback).onAdRewardEvent();
        }
    }

    public void setCacheTime(long time)
    {
        // Expected to be a System.currentTimeMillis timestamp, because isCacheExpired subtracts it
        // from the current time.
        this.cacheTime = time;
    }

    public boolean isBanner()
    {
        return this instanceof BannerAdapter;
    }

    public ChannelEntry getChannelEntry()
    {
        return channelEntry;
    }

    public BaseCustomAdapter(Activity activity, ChannelEntry channelEntry)
    {
        this.activity = activity;
        this.channelEntry = channelEntry;
    }

    public void setAdWidthPercent(int adWidthPercent)
    {
        this.adWidthPercent = adWidthPercent;
    }

    public void onAdDismissedCallback()
    {
        if(callback != null && callback instanceof AdCallbackAdapter)
        {
            ((AdCallbackAdapter) callback).onAdDismissed();
        }
    }

    public boolean isAdClosed()
    {
        return this.adClosed;
    }

    public long getCacheTime()
    {
        return this.cacheTime;
    }

    public void setTpPerC(float tpPerC)
    {
        channelEntry.setTpPerC(tpPerC);
    }

    public void onAdCloseCallback()
    {
        // Fires the base onAdClosed on any callback, whereas onAdClosedCallback fires
        // onAdClosedEvent only on an AdCallbackAdapter.
        if(this.callback != null)
        {
            this.callback.onAdClosed();
        }
    }

    public void showWithActivity(Activity activity)
    {
        this.activity = activity;
        // A destroyed activity is replaced just as a null one is, so prepareAd always gets the
        // best live activity ContextManager can supply, and the result is kept in the field.
        if(activity == null || activity.isDestroyed())
        {
            this.activity = ContextManager.getInstance().getActiveActivity();
            if(this.activity == null)
            {
                this.activity = ContextManager.getInstance().getGameActivity();
            }

        }
        //强制刷新
        prepareAd(this.activity);
    }

    public int getAdWidthPercent()
    {
        return adWidthPercent;
    }

    public void onAdRewardedCallback()
    {
        if(callback != null && callback instanceof AdCallbackAdapter)
        {
            ((AdCallbackAdapter) callback).onAdRewarded();
        }
    }

    public boolean isInterstitialAd()
    {
        return this instanceof ViewFactory;
    }

    public boolean isCacheExpired(long expireTime)
    {
        // Example: cacheTime 1000 and now 31000 with expireTime 30000 gives 30000 >= 30000, so it
        // has expired. If cacheTime was never set it stays 0, and the difference equals the whole
        // epoch time.
        return (System.currentTimeMillis() - cacheTime) >= expireTime;
    }

    public void markClosed()
    {
        this.adClosed = true;
    }

    /**
     * 广告请求发生错误回调
     * @param errorCode
     * @param errorMsg
     */
    public void onRequestFailed(ErrorCode errorCode, String errorMsg)
    {
        // The private onRequestError notifies adListener first, and only then does the callback
        // hear of the error.
        onRequestError(errorCode, errorMsg);
        if(this.callback != null)
        {
            this.callback.onAdError(errorCode, errorMsg);
        }
    }

    /**
     * Defaults to an empty string until setAdPlacementTag is called.
     */
    public String adPlacementTag = "";
    public void setAdPlacementTag(String adPlacementTag)
    {
        this.adPlacementTag = adPlacementTag;
    }

    /**
     * 广告请求完成
     * @param theAdPlacementId
     * @param theAdChannel
     */
    public void onRequestDone(String theAdPlacementId, String theAdChannel)
    {
        // notifyRequestDone resets the retry counter and informs adListener before the callback's
        // onAdLoaded runs.
        notifyRequestDone(theAdPlacementId, theAdChannel);
        if(this.callback != null)
        {
            this.callback.onAdLoaded(theAdPlacementId, theAdChannel);
        }
    }

    public void onAdEventCallback(String event)
    {
        if(callback != null && callback instanceof AdCallbackAdapter)
        {
            ((AdCallbackAdapter) callback).onAdEvent(event);
        }
    }

    public void onAdTimeEvent(long playTime)
    {
        if(callback != null && callback instanceof AdCallbackAdapter)
        {
            ((AdCallbackAdapter) callback).onAdPlayTime(playTime);
        }
    }

    /**
     * Receives load success and failure together with this adapter as the source; the callback
     * receives them without it.
     */
    public AdListener adListener;

    /**
     * Its only caller in this class is onRequestFailed.
     */
    private void onRequestError(ErrorCode error, String errorMsg)
    {
        if(adListener != null)
        {
            adListener.onRequestFailed(this, error, errorMsg);
        }
    }

    public void onAdClickedCallback()
    {
        if(this.callback != null)
        {
            this.callback.onAdClicked();
        }
    }

    public void removeFromParent(View view)
    {
        // Detaches the view when it has a parent, casting that parent to ViewGroup; a null view or
        // a view without a parent is left alone.
        if(view != null )
        {
            if(view.getParent() != null)
            {
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Receives the base AdCallback events; if it is also an AdCallbackAdapter, the extended events
     * go to it as well.
     */
    public AdCallback callback;

    public void notifyClosed(boolean closeNow)
    {
        if(callback != null)
        {
            // Passes closeNow unchanged to onAdResult; with no callback the call does nothing.
            callback.onAdResult(closeNow);
        }
    }

    public void notifyRequestDone(String placementId, String channel)
    {
        // A successful load resets the counter, so retryPreload can retry once more after the next
        // failure.
        this.preloadRetries = 0;//重置重试次数
        if(adListener != null)
        {
            adListener.onRequestDone(this, placementId, channel);
        }
    }

    public ViewLocEntry viewLocation;
    public BtnLocEntry  btnLocation;
    /**
     * Stays -1 until setAdWidthPercent is called.
     */
    private int adWidthPercent = -1;

    /**
     * Returns whether a callback was present to receive the shown event.
     */
    public boolean onAdShown()
    {

        if(callback != null)
        {
            callback.onAdShown();
            return true;
        }
        return false;
    }

    public void setEntries(AdvertEntry entry, ConfigEntry configEntry)
    {
        this.advertEntry = entry;
        this.configEntry = configEntry;
    }

    public void setCallback(AdCallback callback)
    {
        this.callback = callback;
    }

    public void setAdListener(AdListener adListener)
    {
        this.adListener = adListener;
    }

    public void setFrameView(SnsFrameView frameView)
    {
        this.frameView = frameView;
    }

    public SnsFrameView frameView;

    public long cacheTime;

    public void setLocations(ViewLocEntry locEntry, BtnLocEntry btnLocEntry)
    {
        viewLocation = locEntry;
        btnLocation = btnLocEntry;
    }

    public Activity activity;

    /**
     * 重试预加载
     * @param activity 广告使用的上下文
     */
    public void retryPreload(Activity activity)
    {
        // With retryLimit 1: the first call reloads and the counter becomes 1, and later calls do
        // nothing until notifyRequestDone sets it back to 0.
        if(preloadRetries < retryLimit)
        {
            showWithActivity(activity);
            preloadRetries ++;
        }
    }

    public void setAdLayout(FrameLayout layout, int adLayoutId)
    {
        this.adLayout = layout;
        this.adLayoutId = adLayoutId;
    }

    public int adLayoutId;

    /**
     * 自绘制广告的加载方式
     *
     */
    public void showCustomAd(Activity activity, final int x)
    {
        this.activity = activity;
        // Uses the same activity fallback as showWithActivity, so the runOnUiThread call below
        // needs ContextManager to return a non-null activity when the argument is unusable.
        if(activity == null || activity.isDestroyed())
        {
            this.activity = ContextManager.getInstance().getActiveActivity();
            if(this.activity == null)
            {
                this.activity = ContextManager.getInstance().getGameActivity();
            }
        }
        // Layout visibility and rendering both touch views, so they run on the UI thread; the
        // layout is made visible before renderCustomAd draws into it.
        this.activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(adLayout != null)
                {
                    adLayout.setVisibility(View.VISIBLE);
                }
                // Reads the resolved field rather than the parameter, because the parameter may be
                // null or destroyed.
                renderCustomAd(BaseCustomAdapter.this.activity, x);
            }
        });
    }

    public void closeCustomAd(final Activity activity)
    {
        // No fallback is applied here, so activity must be non-null. Hiding and view removal run
        // on the UI thread, while onAdClosed below runs on the calling thread and may fire before
        // they do.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(adLayout != null)
                {
                    adLayout.setVisibility(View.GONE);
                }
                removeAdViews(activity);
            }
        });

        if(this.callback != null)
        {
            this.callback.onAdClosed();
        }
    }

    /**
     * Called on the UI thread from showCustomAd, after adLayout (if any) has been made visible.
     */
    public abstract void renderCustomAd(Activity activity, int x);

    /**
     * 广告关闭
     */
    public void onAdClosedCallback()
    {
        // Unlike onAdCloseCallback, this event reaches only an AdCallbackAdapter.
        if(this.callback != null && callback instanceof AdCallbackAdapter)
        {
            ((AdCallbackAdapter) callback).onAdClosedEvent();
        }
    }

}
