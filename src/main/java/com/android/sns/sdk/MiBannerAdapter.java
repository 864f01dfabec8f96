/*
 * Adapts the Xiaomi mediation banner SDK to the project's BannerAdapter contract. prepareAd and
 * renderCustomAd simply delegate to loadBanner and showBanner. loadBanner clears any previous
 * banner, checks init state and the position id, then creates an MMAdBanner that renders into the
 * inherited adLayout. One shared BannerListener receives both load results and display events,
 * keeps the first loaded MMBannerAd, and forwards outcomes to the base-class callbacks; showBanner
 * has an effect only after a successful load has set bannerAd.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class MiBannerAdapter extends BaseCustomAdapter implements BannerAdapter {

    private final String tag = "MiBannerAdapter";

    /**
     * True only between a successful onBannerAdLoaded and the next loadBanner call, which resets
     * it.
     */
    private boolean adLoaded;
    private MMAdBanner adBanner;
    /**
     * The loaded banner to show; the listener sets it and destroyAd clears it.
     */
    private MMBannerAd bannerAd;

    public MiBannerAdapter(Activity activity, ChannelEntry channelEntry) {
        super(activity, channelEntry);
    }

    @Override
    public void destroyAd(Activity activity) {
        // The clearing runs on the UI thread because it touches views; when already on the UI
        // thread, runOnUiThread executes it immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adLayout.removeAllViews();
                if (bannerAd != null) {
                    bannerAd.destroy();
                    bannerAd = null;
                }
            }
        });
    }

    @Override
    public void removeAdViews(Activity activity) {
        // Unlike destroyAd, this runs on the calling thread and keeps bannerAd, so a later
        // showBanner can still show it.
        adLayout.removeAllViews();
    }

    @Override
    public void showBanner(Activity activity, int adHeight) {
        if (bannerAd != null) {
            //show
            bannerAd.show(bannerListener);
        }
    }

    @Override
    public void loadBanner(Activity activity) {

        // Old views and the old banner are released before each load so a new result never sits
        // beside a stale one.
        destroyAd(activity);
        adLoaded = false;
        if (!AdInitState.getInstance().isReady()) {
            onRequestFailed(ErrorCode.CUSTOM_INIT_ERROR, ErrorFormatter.format(ErrorCode.CUSTOM_INIT_ERROR.getCode(), ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
            return;
        }

        // A missing entry or an empty position id fails with SDK_CHANNEL_ID_EMPTY before any SDK
        // object is created.
        if (channelEntry == null || !StringUtil.isNotEmptyString(channelEntry.getChannelPosID())) {
            ErrorCode errorCode = ErrorCode.SDK_CHANNEL_ID_EMPTY;
            onRequestFailed(errorCode, ErrorFormatter.format(errorCode.getCode(), errorCode.getMsg()));
            return;
        }
        adBanner = new MMAdBanner(activity, channelEntry.getChannelPosID());
        adBanner.onCreate();
        //load
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // Fixed request sizes: a 640x320 image and a 360x54 view.
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 360;
        adConfig.viewHeight = 54;
        // The SDK renders into the same adLayout that destroyAd clears.
        adConfig.setBannerContainer(adLayout);
        // Uses the activity held by the base class, not the activity parameter passed to
        // loadBanner.
        adConfig.setBannerActivity(this.activity);
        adBanner.load(adConfig, bannerListener);

    }

    @Override
    public void prepareAd(Activity activity) {
        loadBanner(activity);
    }

    @Override
    public void renderCustomAd(Activity activity, int adHeight) {
        showBanner(activity, adHeight);
    }

    @Override
    public boolean isReady() {
        // Always reports ready; load state is reported by isLoaded instead.
        return true;
    }

    @Override
    public boolean isLoaded() {
        return adLoaded;
    }

    /**
     * Banners are shown through showBanner, so the generic show hooks are left empty.
     */
    @Override
    public void showAd() {

    }

    @Override
    public void showIfInterstitial() {

    }

    public class BannerListener implements MMAdBanner.BannerAdListener, MMBannerAd.AdBannerActionListener {

        @Override
        public void onBannerAdLoaded(List<MMBannerAd> list) {
            // Only the first banner in the list is kept; an empty or null list counts as no fill.
            if (list != null && list.size() > 0) {
                bannerAd = list.get(0);
                adLoaded = true;
                onRequestDone(null, null);
            } else {
                ErrorCode errorCode = ErrorCode.CUSTOM_NO_FILL;
                onRequestFailed(errorCode, ErrorFormatter.format(errorCode.getCode(), errorCode.getMsg()));
            }
        }

        @Override
        public void onBannerAdLoadError(MMAdError mmAdError) {
            int errorCode = mmAdError.errorCode;
            // -100 is reported as CUSTOM_NO_FILL, -300 is split by whether externalErrorCode
            // contains "40019", and every other code becomes CUSTOM_INTERNAL_ERROR, each time with
            // the SDK's own code in the formatted text.
            if (errorCode == -100) {
                onRequestFailed(ErrorCode.CUSTOM_NO_FILL, ErrorFormatter.format(errorCode, buildErrorText(mmAdError)));
            } else if (errorCode == -300) {
                if (mmAdError.externalErrorCode.contains("40019")) {
                    onRequestFailed(ErrorCode.CUSTOM_ID_NOT_MATCH, ErrorFormatter.format(mmAdError.errorCode, buildErrorText(mmAdError)));
                } else {
                    onRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, ErrorFormatter.format(mmAdError.errorCode, buildErrorText(mmAdError)));
                }
            } else {
                onRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR, ErrorFormatter.format(errorCode, buildErrorText(mmAdError)));
            }
        }

        @Override
        public void onAdClicked() {
            onAdClickedCallback();
        }

        @Override
        public void onAdDismissed() {
            onAdCloseCallback();
        }

        @Override
        public void onAdShow() {
            onAdShown();
        }

        @Override
        public void onAdRenderFail(int code, String message) {
            onRequestFailed(ErrorCode.CUSTOM_RENDER_ERROR, ErrorFormatter.format(code, message));
        }
    }

    /**
     * One listener instance serves both load and display callbacks; it is passed to load and to
     * show.
     */
    private final BannerListener bannerListener = new BannerListener();

    private String buildErrorText(MMAdError mmAdError) {
        String msg = "";
        if (mmAdError != null) {
            msg = mmAdError.errorMessage + " " + mmAdError.externalErrorCode;
            // Collapses the " | " separator: message "load failed | 204" with external code "x"
            // gives "load failed | 204 x", which becomes "load failed 204 x"; trim removes the
            // trailing space left by an empty external code.
            if (msg.contains("|")) {
                msg = msg.replace(" | ", " ");
            }
        }
        return msg.trim();
    }
}
