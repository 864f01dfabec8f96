/*
 * Loads and shows one template ad through the Xiaomi mediation SDK, rendered inside a FrameLayout
 * container. loadAd checks the shared init state and the channel position ID, then builds an
 * MMAdTemplate. Its listener either keeps the first returned ad and sets adLoaded, or reports a
 * mapped error. showAd attaches the container to the inherited adLayout and passes the interaction
 * listener to the stored ad. removeAdViews detaches the container and destroys the ad, so the
 * expected order is loadAd, showAd, removeAdViews, then loadAd again.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class MiNativeTemplateAdapter extends BaseCustomAdapter implements RewardAdapter {

    /**
     * Created once from the application context and reused for every load and show; the SDK
     * renders the ad into it.
     */
    private FrameLayout adContainer;
    private MMAdTemplate adTemplate;
    private final String tag = "MiNativeTemplateAdapter";
    private MMTemplateAd templateAd;
    private InteractionListener interactionListener = new InteractionListener();
    /**
     * True only between a successful load and the next loadAd or destroyAd call.
     */
    private boolean adLoaded = false;

    public MiNativeTemplateAdapter(Activity activity, ChannelEntry channelEntry) {
        super(activity, channelEntry);
        PropertyCache.of("mi");

    }

    @Override
    public boolean isLoaded() {
        return adLoaded;
    }

    @Override
    public void loadAd(Activity activity) {
        if (adContainer == null) {
            adContainer = new FrameLayout(activity.getApplicationContext());
        }

        //加载广告前应该先做Init
        if (!AdInitState.getInstance().isReady()) {
            // If init is not ready, no SDK call is made and the failure is reported at once with
            // CUSTOM_INIT_ERROR.
            onRequestFailed(ErrorCode.CUSTOM_INIT_ERROR, ErrorFormatter.format(ErrorCode.CUSTOM_INIT_ERROR.getCode(),
                    ErrorCode.CUSTOM_INIT_ERROR.getMsg()));
        } else {
            // Cleared before each request, so isLoaded stays false while the new ad is still
            // loading.
            adLoaded = false;
            if (channelEntry != null && StringUtil.isNotEmptyString(channelEntry.getChannelPosID())) {
                adTemplate = new MMAdTemplate(activity, channelEntry.getChannelPosID());
                adTemplate.onCreate();
                MMAdConfig adConfig = new MMAdConfig();
                adConfig.imageHeight = 1920;
                adConfig.imageWidth = 1080;

                // Top and bottom banner placements fill the container edge to edge; every other
                // placement gets 100 pixels of padding on each side.
                if (MessageTranslator.DefiniteMsg.BOTTOM_BANNER_ON.getMessageID().equals(channelEntry.getSNSPlacementID())
                        || MessageTranslator.DefiniteMsg.TOP_BANNER_ON.getMessageID().equals(channelEntry.getSNSPlacementID())) {
                    adContainer.setPadding(0, 0, 0, 0);
                } else {
                    adContainer.setPadding(100, 100, 100, 100);
                }
                adConfig.setTemplateContainer(adContainer); // 设置渲染容器
                adTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
                    @Override
                    public void onTemplateAdLoadError(MMAdError mmAdError) {


                        // The SDK error code decides the reported ErrorCode. -100 becomes
                        // CUSTOM_NO_FILL. -300 becomes CUSTOM_ID_NOT_MATCH when the external code
                        // contains "40019" and CUSTOM_INTERNAL_ERROR otherwise. Any other code
                        // becomes CUSTOM_INTERNAL_ERROR. The SDK code itself goes into the
                        // formatted message.
                        if (mmAdError.errorCode == -100) {
                            onRequestFailed(ErrorCode.CUSTOM_NO_FILL,
                                    ErrorFormatter.format(mmAdError.errorCode, formatError(mmAdError)));
                            //广告填充失败
                        }  else if (mmAdError.errorCode == -300) {
                            if (mmAdError.externalErrorCode.contains("40019")) {
                                onRequestFailed(ErrorCode.CUSTOM_ID_NOT_MATCH,
                                        ErrorFormatter.format(mmAdError.errorCode, formatError(mmAdError)));
                            } else {
                                onRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR,
                                        ErrorFormatter.format(mmAdError.errorCode, formatError(mmAdError)));
                            }
                            // 渠道内部异常
                        } else {
                            onRequestFailed(ErrorCode.CUSTOM_INTERNAL_ERROR,
                                    ErrorFormatter.format(mmAdError.errorCode, formatError(mmAdError)));  // 异常
                        }
                    }

                    @Override
                    public void onTemplateAdLoaded(List<MMTemplateAd> templateAdList) {
                        // Only the first ad in the list is kept; a null or empty list, or a null
                        // first item, counts as no fill.
                        if (templateAdList != null && templateAdList.size() > 0 && templateAdList.get(0) != null) {
                            templateAd = templateAdList.get(0);
                            adLoaded = true;
                            onRequestDone(null, null);

                        } else {
                            onRequestFailed(ErrorCode.CUSTOM_NO_FILL,
                                    ErrorFormatter.format(ErrorCode.CUSTOM_NO_FILL.getCode(), ErrorCode.CUSTOM_NO_FILL.getMsg()));
                        }
                    }
                });
            } else {
                onRequestFailed(ErrorCode.SDK_CHANNEL_ID_EMPTY, ErrorFormatter.format(ErrorCode.SDK_CHANNEL_ID_EMPTY.getCode(),
                        ErrorCode.SDK_CHANNEL_ID_EMPTY.getMsg()));
            }
        }

    }


    @Override
    public void destroyAd(Activity activity) {
        // Destroys and drops the held ad, if any; removeAdViews calls this after the container is
        // detached.
        if (templateAd != null)
            templateAd.destroy();
        templateAd = null;
        adLoaded = false;
    }


    @Override
    public View createView(Activity activity, int posId) {
        return null;
    }


    @Override
    public void prepareAd(Activity activity) {
        loadAd(activity);
    }

    @Override
    public void renderCustomAd(Activity activity, int posId) {
        showAd(activity, posId);
    }

    /**
     * Always returns true; isLoaded is the flag that tracks whether an ad is held.
     */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void showAd() {

    }

    @Override
    public void showAd(Activity activity, int posId) {
        if (adLayout != null) {
            // Width is 400 dp on tablets and 480 dp otherwise, converted to pixels and centered,
            // with the height following the content.
            int width = DisplayUtil.isPad(activity) ? 400 : 480;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    DisplayUtil.dpToPx(activity, width),
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // A view can have only one parent, so removeAdViews must detach the container before
            // showAd is called again.
            adLayout.addView(adContainer, params);
        }
        // Requires a successful load first, because templateAd is used here without a null check.
        templateAd.showAd(interactionListener);
    }

    @Override
    public void removeAdViews(Activity activity) {
        // Does nothing when adLayout is null, so in that case the ad is neither detached nor
        // destroyed.
        if (adLayout != null) {
           adLayout.removeView(adContainer);
           adContainer.removeAllViews();
           destroyAd(activity);
        }
    }

    @Override
    public void showIfInterstitial() {

    }

    /**
     * A single instance is reused for every show. Only click, dismiss and show events reach the
     * base class; the SDK's error, render-failure and loaded events are ignored.
     */
    public class InteractionListener implements MMTemplateAd.TemplateAdInteractionListener {

        private InteractionListener() {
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
        public void onError(MMAdError mmAdError) {
        }

        @Override
        public void onAdRenderFailed() {

        }

        @Override
        public void onAdLoaded() {

        }
    }


    /**
     * 格式化小米的error 消息
     */
    private String formatError(MMAdError error) {
        // Joins the SDK message and the external code with a space and turns " | " into a single
        // space, so "a | b" with code "c" gives "a b c"; a null error gives an empty string.
        if (error != null) {
            String msg = error.errorMessage + " " + error.externalErrorCode;
            if (msg.contains("|")) {
                msg = msg.replace(" | ", " ");
            }
            return msg.trim();
        } else {
            return "";
        }
    }


}
