/*
 * Routes game messages to the advert controller. accept claims a message when it is one of four
 * advert message types, when the cached SDK response maps its key to an AdvertEntry, or when the
 * key is one of the listed definite messages. With no cached response, it asks SdkStateManager to
 * retry the config and rejects every message not matched by type. handle intercepts splash,
 * banner, poster, native frame and state-query keys and sends everything else to
 * controller.showAdvert. getCallbackInfo reruns accept and returns the entry's callback info,
 * showing a toast for video requests that find none.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.IBaseMessageEntry;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.util.StringUtil;

public class AdvertMessageHandler implements MessageHandler {
    private static String TAG = "AdvertMessageReceiver";
    /**
     * Target of every call from handle; set once by the constructor.
     */
    private AdvertPlugsController controller;

    public AdvertMessageHandler(AdvertPlugsController controller) {
        this.controller = controller;
    }

    /**
     * Only VideoAdvertMessage gets the toast, and only while the game activity exists and is not
     * finishing; Toast must be shown on the UI thread, hence runOnUiThread.
     */
    private void showNoVideoToast(GameMessage message) {
        if (message instanceof MessageTranslator.VideoAdvertMessage) {
            final Activity activity = ContextManager.getInstance().getGameActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "没有可播放的视频.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public boolean accept(GameMessage message) {
        if (message == null) {
            return false;
        }

        // The type checks come first and need no cached response, so these four message types are
        // accepted even before config has loaded.
        if (message instanceof MessageTranslator.AdvertMessage) {
            return true;
        }

        if (message instanceof MessageTranslator.VideoAdvertMessage) {
            return true;
        }

        if (message instanceof MessageTranslator.AdvertStateMessage) {
            return true;
        }

        if (message instanceof MessageTranslator.AdvertActionMessage) {
            return true;
        }

        // Other messages are matched by key against the server response cached in
        // GlobalEntryHolder.
        String key = message.getMessageKey();
        SDKResponseEntry responseEntry = GlobalEntryHolder.getInstance().getResponseCache();
        if (responseEntry != null) {
            if (responseEntry.getMessageEntry(key) instanceof AdvertEntry) {
                return true;
            }

            // Warning 与本地的定义结合起来
            if (MessageTranslator.isDefiniteMsg(key)) {
                // A definite key is accepted only when it is in this list; other definite keys
                // fall out of the switch and are rejected unless the response held an AdvertEntry
                // for them.
                MessageTranslator.DefiniteMsg msg = MessageTranslator.toDefiniteMsg(key);
                switch (msg) {
                    case INTERSTITIAL_GAME_PAUSE_105:
                    case INTERSTITIAL_GAME_PAUSE_121:
                    case INTERSTITIAL_MAIN_SCENE_107:
                    case INTERSTITIAL_MAIN_SCENE_120:
                    case INTERSTITIAL_SCENE_PASS:
                    case INTERSTITIAL_SCENE_PASS_FAIL:
                    case INTERSTITIAL_LOADING_SCENE:
                    case INTERSTITIAL_SELECT_SCENE:
                    case INTERSTITIAL_GIVE_UP_REBORN:
                    case INTERSTITIAL_GAME_SUMMARY:
                    case INTERSTITIAL_CANCEL_PAYMENT:
                    case INTERSTITIAL_NEXT_SCENE:
                    case SEC_SPLASH:
                    case FIRST_SPLASH:
                    case SPLASH_IN_GAMING:
                    case SEC_50_INTERSTITIAL:
                    case TOP_BANNER_ON:
                    case BOTTOM_BANNER_ON:
                    case INVISIBLE_POSTER_VIEW:
                    case INTERSTITIAL_RESERVE_01:
                    case INTERSTITIAL_RESERVE_02:
                    case INTERSTITIAL_RESERVE_03:
                    case CLOSE_NATIVE_FRAME_ADVERT:
                    case INVISIBLE_BANNER_VIEW:
                    case U3D_CTRL_POSTER_CLICK:
                    case U3D_CTRL_POSTER_CLOSE:
                    case GET_AND_RE:
                        return true;
                }
            }
        } else {
            // No cached response yet: a config retry is requested and the key is rejected, so keys
            // listed above are not accepted until the response arrives.
            SdkStateManager.getInstance().retryConfig();
        }

        return false;
    }

    @Override
    public void handle(AdvertParams advertParams) {
        if (advertParams == null || advertParams.getMessage() == null) {
            return;
        }

        // Definite keys with dedicated handling return early; all other keys, definite or not,
        // reach showAdvert at the end.
        String key = advertParams.getMessage().getMessageKey();
        if (MessageTranslator.isDefiniteMsg(key)) {
            MessageTranslator.DefiniteMsg msg = MessageTranslator.toDefiniteMsg(key);
            switch (msg) {
                // The three splash keys share one path: SnsProxyActivity is started from the game
                // activity with where set to game and state set to the message ID, with no extras.
                case SEC_SPLASH:
                    //开屏广告
                case FIRST_SPLASH:
                case SPLASH_IN_GAMING:
                    ActivityLauncher.startProxyActivity(ContextManager.getInstance().getGameActivity(), "game", msg.getMessageID(), null);
                    return;
                case INVISIBLE_BANNER_VIEW:
                    // When the secondary plugin is installed, the banner hide request is dropped
                    // here.
                    if (ChannelChecker.isSecondaryPluginInstalled()) {
                        return;
                    }
                    // GameMSG1 carries the ad id; a missing or empty value hides with an empty id.
                    Bundle currentBannerBundle = advertParams.getMessage().getBundle();
                    if (currentBannerBundle != null && StringUtil.isNotEmptyString(currentBannerBundle
                            .getString("GameMSG1"))) {
                        String promotionIDBanner = advertParams.getMessage().getBundle()
                                .getString("GameMSG1");
                        controller.notifyAdHidden(promotionIDBanner);
                    } else {
                        controller.notifyAdHidden("");
                    }
                    return;
                // Closing the native frame reports notifyAdClosed. An empty id is sent when
                // GameMSG1 is absent.
                case CLOSE_NATIVE_FRAME_ADVERT:
                    Bundle currentBundle = advertParams.getMessage().getBundle();
                    if (currentBundle != null && StringUtil.isNotEmptyString(currentBundle
                            .getString("GameMSG1"))) {
                        String promotionID = advertParams.getMessage().getBundle()
                                .getString("GameMSG1");
                        controller.notifyAdClosed(promotionID);
                    } else {
                        controller.notifyAdClosed("");
                    }
                    return;
                case U3D_CTRL_POSTER_CLOSE:
                    // Unlike CLOSE_NATIVE_FRAME_ADVERT, nothing is reported when GameMSG1 is
                    // missing or empty.
                    Bundle currentPosterBundle = advertParams.getMessage().getBundle();
                    if (currentPosterBundle != null && StringUtil.isNotEmptyString(currentPosterBundle
                            .getString("GameMSG1"))) {
                        String promotionID = advertParams.getMessage().getBundle()
                                .getString("GameMSG1");
                        controller.notifyAdClosed(promotionID);
                    }
                    return;
                case INVISIBLE_POSTER_VIEW:
                    Bundle message = advertParams.getMessage().getBundle();
                    if (message != null && StringUtil.isNotEmptyString(message
                            .getString("GameMSG1"))) {
                        String promotionID = advertParams.getMessage().getBundle()
                                .getString("GameMSG1");
                        // GameMSG2 equal to "1" hides the ad; any other value, including null,
                        // passes false, e.g. GameMSG2 "0" gives updateAdState(id, false).
                        boolean hide = "1".equals(advertParams.getMessage().getBundle()
                                .getString("GameMSG2"));
                        controller.updateAdState(promotionID, hide);
                    }
                    return;
                case U3D_CTRL_POSTER_CLICK:
                    Bundle msgBundle = advertParams.getMessage().getBundle();
                    if (msgBundle != null && StringUtil.isNotEmptyString(msgBundle
                            .getString("GameMSG1"))) {
                        String adId = advertParams.getMessage().getBundle()
                                .getString("GameMSG1");
                        controller.onPosterClick(adId);
                    }
                    return;
                case GET_AND_RE:
                    Bundle bundle = advertParams.getMessage().getBundle();
                    // A null bundle or empty GameMSG1 sends no state query.
                    if (bundle != null) {
                        String pid = bundle.getString("GameMSG1");
                        if (StringUtil.isNotEmptyString(pid)) {
                            controller.sendGetState(pid);
                        }
                    }
                    return;
                default:
                    break;
            }
        }

        // Showing receives the whole AdvertParams, not just the key.
        controller.showAdvert(key, advertParams);
    }

    @Override
    public String getCallbackInfo(GameMessage message) {
        // accept may request a config retry as a side effect when no response is cached.
        if (!accept(message)) {
            return "";
        }

        String key = message.getMessageKey();
        SDKResponseEntry responseEntry = GlobalEntryHolder.getInstance().getResponseCache();
        if (responseEntry != null) {
            IBaseMessageEntry entry = responseEntry.getMessageEntry(key);
            if (entry instanceof AdvertEntry) {
                // Callback info comes only from an AdvertEntry; any other outcome returns an empty
                // string, after the toast for a video message.
                return entry.callbackInfo();
            }
            showNoVideoToast(message);
        } else {
            showNoVideoToast(message);
        }

        return "";
    }

    @Override
    public String[] getTags(GameMessage message) {
        // No tags are reported; the result is null, not an empty array.
        return null;
    }
}
