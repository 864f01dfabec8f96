/*
 * Places a banner ad view inside a FrameLayout container and manages a guide image drawn over it.
 * If a view location is set, the view gets that exact size and offset; otherwise buildLayoutSpec
 * derives its size, gravity and margins from the advert's percent and offset settings. The guide
 * image is hidden on close, shown again on resume, and removed whenever onActivityReady runs. The
 * class also sets banner-specific request rules: preloading by channel code, a 30-second default
 * interval, an always-on request interval and always-pending show.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.BtnLocEntry;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.strategy.IAdGuideStrategy;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.util.ViewUtil;
import com.android.sns.sdk.plugs.ad.view.SnsAdView;

/**
 * banner。
 */
public class BannerAd extends AbstractMultiSourceAd implements AdvertHost {

    private static final String TAG = "SnsBannerAd";

    private IAdGuideStrategy guideStrategy;

    private ImageView guideImage;

    private SnsAdView bannerView;

    public BannerAd(Context context, AdvertEntry ad, ConfigEntry config, IAdGuideStrategy guideStrategy) {
        super(context, ad, config);
        this.guideStrategy = guideStrategy;
        guideImage = new ImageView(this.context);
    }

    private void showInGameActivity() {
        if (bannerView != null) {
            bannerView.showInActivity(ContextManager.getInstance().getGameActivity(), advert.getID());
        }
    }

    /**
     * The default width is 480dp in portrait and the full screen width in landscape, with a
     * default height of 68dp. Percent settings override these only when both the width and height
     * percents are non-zero.
     */
    private BannerLayoutSpec buildLayoutSpec() {
        float ADVERT_HORIZONTAL = 480.0F;
        int width = DisplayUtil.dpToPx(context, ADVERT_HORIZONTAL);
        if (DisplayUtil.isLandscape(context)) {
            width = DisplayUtil.getScreenWidth(context);
        }
        int height = DisplayUtil.dpToPx(context, 68.0F);
        if (advert != null && advert.getBannerWidthPercent() != 0 && advert.getBannerHeightPercent() != 0) {
            int screenWidth = DisplayUtil.getScreenWidth(context);
            int tempWidth = width;
            if (advert.getBannerWidthPercent() != 0) {
                // With a 1080px-wide screen and 50 percent, tempWidth is 540. If the default width
                // is 1440px, width becomes 540, because the percent can only shrink the width or
                // cap it at the screen width.
                tempWidth = screenWidth * advert.getBannerWidthPercent() / 100;
            }
            if (tempWidth > screenWidth) {
                width = screenWidth;
            } else if (tempWidth < width) {
                width = tempWidth;
            }
            if (advert.getBannerHeightPercent() != 0) {
                int screenHeight = DisplayUtil.getScreenHeight(context);
                height = screenHeight * advert.getBannerHeightPercent() / 100;
            }
        }
        // Banners whose ID matches neither message stay horizontally centered with no vertical
        // gravity. A bottom-banner match is tested last, so it wins over a top match.
        int gravity = Gravity.CENTER_HORIZONTAL;
        if (advert != null && advert.getID().equalsIgnoreCase(MessageTranslator.DefiniteMsg.TOP_BANNER_ON.getMessageID())) {
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        if (advert != null && advert.getID().equalsIgnoreCase(MessageTranslator.DefiniteMsg.BOTTOM_BANNER_ON.getMessageID())) {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);

        // Java groups this as (advert non-null and height percent zero) or width percent zero.
        // When either percent is zero and the channel is not native, both sizes switch to
        // WRAP_CONTENT and the params are rebuilt with the same gravity, dropping the fixed size
        // computed above.
        if ((advert != null && advert.getBannerHeightPercent() == 0
                || advert.getBannerWidthPercent() == 0)
                && !isChannelUsingNative()) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params = new FrameLayout.LayoutParams(width, height, gravity);
        }

        if (advert != null && advert.getBannerDeviateDip() > 0) {
            params.leftMargin = DisplayUtil.dpToPx(context, advert.getBannerDeviateDip());
        }

        // A negative offset is passed unchanged to dpToPx, and the result is used as the right
        // margin.
        if (advert != null && advert.getBannerDeviateDip() < 0) {
            params.rightMargin = DisplayUtil.dpToPx(context, advert.getBannerDeviateDip());
        }
        return new BannerLayoutSpec(width, height, gravity, params);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (guideImage != null && guideImage.getVisibility() == View.VISIBLE) {
            guideImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityReady(final Activity activity) {
        // The guide image is removed on the UI thread because it is a view. The removal is only
        // posted, so it may run after the base class has handled the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeGuideImage();
            }
        });
        super.onActivityReady(activity);
    }

    @Override
    public void removeGuideImage() {
        if (guideImage != null) {
            guideImage.clearAnimation();
            ViewUtil.removeFromParent(activity, guideImage);
        }
    }

    @Override
    public void requestAdIfReady() {
        super.requestAdIfReady();
        // Each non-interstitial next or preload channel triggers onActivityReady, so it can run
        // twice in one call. Each run posts another guide-image removal.
        if (nextChannel != null && !nextChannel.isInterstitialAd()) {
            onActivityReady(activity);
        }
        if (preloadChannel != null && !preloadChannel.isInterstitialAd()) {
            onActivityReady(activity);
        }
    }

    @Override
    public void onAdResumed() {
        super.onAdResumed();
        if (guideImage != null && guideImage.getVisibility() != View.VISIBLE) {
            guideImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addAdViewToContainer(FrameLayout container, SnsAdView adView) {
        bannerView = adView;
        // With a fixed location, the view gets the stored width and height and is moved by
        // translation rather than gravity. The view is detached from any old parent before
        // addView, because Android rejects adding a view that already has a parent.
        if (viewLoc != null) {
            FrameLayout.LayoutParams fit = new FrameLayout.LayoutParams(viewLoc.getWidth(), viewLoc.getHeight());
            ViewUtil.removeFromParent(activity, adView);
            container.addView(adView, fit);
            adView.setTranslationX(viewLoc.getX());
            adView.setTranslationY(viewLoc.getY());
        } else {
            BannerLayoutSpec spec = buildLayoutSpec();
            adView.setBannerLayoutParams(spec);
            ViewUtil.removeFromParent(activity, adView);
            container.addView(adView, spec.getLayoutParams());
        }
        showInGameActivity();
        // The guide image is attached only when a button location and a strategy both exist. It is
        // placed after the banner, so it sits on top.
        if (btnLoc != null && guideStrategy != null) {
            guideStrategy.addViewToContainer(context, this.bannerView, container, guideImage, this.btnLoc);
        }
    }

    @Override
    public boolean needPreload(ChannelEntry channel) {
        // For a non-null channel, only the listed channel codes preload and every other code
        // returns false. The base class decides only when the channel is null.
        if (channel != null) {
            switch (channel.getChannelNewAp()) {
                case 102:
                case 103:
                case 104:
                case 105:
                case 112:
                case 113:
                case 114:
                    return true;
                default:
                    return false;
            }
        }
        return super.needPreload(channel);
    }

    @Override
    public int adjustInterval(int interval) {
        // Zero means no interval was configured, so banners fall back to 30. Any other value goes
        // to the base class.
        if (interval == 0) {
            return 30;
        }
        return super.adjustInterval(interval);
    }

    @Override
    public boolean hasRequestInterval() {
        return true;
    }

    @Override
    public boolean isPendingShow() {
        return true;
    }
}
