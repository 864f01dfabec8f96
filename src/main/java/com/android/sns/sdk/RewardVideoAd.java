/*
 * A reward-video variant of the multi-source ad. It keeps the reward timeout for one specific
 * advert id only. When the channel chain ends, it reports a custom event naming the advert and the
 * top activity. A cached property can force it to report as available, and a toast is shown when
 * no ad can be served. Its other overrides defer to the superclass.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.widget.Toast;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.plugs.ad.ErrorCode;

public class RewardVideoAd extends AbstractMultiSourceAd {
    public RewardVideoAd(Context context, AdvertEntry advertEntry, ConfigEntry configEntry) {
        super(context, advertEntry, configEntry);
    }

    @Override
    public int getRewardTimeout(int defaultTimeout) {
        // Only the advert whose id matches the SEC_50_REWARD_VIDEO message id keeps the supplied
        // timeout; every other advert gets 0.
        if (this.advert.getID().equalsIgnoreCase(MessageTranslator.DefiniteMsg.SEC_50_REWARD_VIDEO.getMessageID()))
            return defaultTimeout;
        else
            return 0;

    }

    @Override
    public void onChannelFinished() {
        super.onChannelFinished();
        // With no next channel, or an AdPresenterImpl next, a custom event is reported; any other
        // next channel gets the load-end report instead.
        if (this.nextChannel == null || this.nextChannel instanceof AdPresenterImpl) {
            if (advert != null && ContextManager.getInstance().getTopActivity() != null) {
                String id = advert.getID();
                ComponentName topActivityComponent = ContextManager.getInstance().getTopActivity().getComponentName();
                // The event name joins the advert id and the activity class name, so id A1 with
                // class x.Main gives A1_x.Main, and "game" is used when no component exists.
                String clsName = topActivityComponent == null ? "game" : topActivityComponent.getClassName();
                ProgressReport.reportCustomEventNewPoint(context, String.format("%s_%s", id, clsName));
            }
        } else {
            this.reportLoadEnd();
        }
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);
    }

    @Override
    public void onError(ErrorCode errorCode) {
        super.onError(errorCode);
    }

    @Override
    public boolean isAvailable() {
        PropertyCache pc = PropertyCache.getInstance();
        // A cached rvp value of exactly "true" makes the ad report available without the
        // superclass check.
        if (pc != null && "true".equals(pc.get("rvp"))) {
            return true;
        }
        return super.isAvailable();
    }

    @Override
    public void onClick() {
        super.onClick();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void onNoAdAvailable() {
        super.onNoAdAvailable();
        this.showNoAdToast();
    }

    private void showNoAdToast() {
        // Skipped without an activity; the toast is posted to the activity's UI thread, since a
        // Toast needs a looper thread. The text says no video ad is available and to try again
        // later.
        if (this.activity != null) {
            this.activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(RewardVideoAd.this.activity, "没有可播放的视频广告, 请稍后再试.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public boolean isRewardVideo() {
        return true;
    }
}
