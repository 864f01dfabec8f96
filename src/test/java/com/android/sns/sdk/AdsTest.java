/*
 * Robolectric tests that drive the ad plugin through game messages sent with SdkTestSupport.send
 * after startGame and initSdk, then inspect the SnsAdView children of the game's content view:
 * their tags, layout parameters and visibility, and the events the game's Recorder received.
 * adViews, placeholder and closeByPlayer find the advert views, locate the row holding a Button
 * and click it to close an ad the way a player would. The main looper is advanced with idleFor
 * past the 30-second banner refresh delay. StandInControl.failNextLoad is always queued just
 * before the step that starts a reload, so that reload gets no ad. The last tests call the factory
 * and adapters directly instead of going through messages.
 */
package com.android.sns.sdk;

import static com.android.sns.sdk.SdkTestSupport.args;
import static com.android.sns.sdk.SdkTestSupport.await;
import static com.android.sns.sdk.SdkTestSupport.idle;
import static com.android.sns.sdk.SdkTestSupport.initSdk;
import static com.android.sns.sdk.SdkTestSupport.send;
import static com.android.sns.sdk.SdkTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.activity.SnsProxyActivity;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.ad.view.SnsAdView;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandInControl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Adverts shown through the Xiaomi adapters from game messages.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends SdkTestSupport.WithServer {

    /**
     * The advert views in the game's content, in order.
     */
    private static List<SnsAdView> adViews(Activity game) {
        // Only direct children of the content view are scanned, so the list follows the order in
        // which the ads were added, and an advert view nested deeper is not found.
        List<SnsAdView> views = new ArrayList<>();
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SnsAdView) {
                views.add((SnsAdView) content.getChildAt(i));
            }
        }
        return views;
    }

    /**
     * The Xiaomi stand-in's placeholder inside an advert view.
     */
    private static View placeholder(ViewGroup view) {
        // Searches depth first and returns the group whose direct child is a Button, not the
        // Button itself. It returns null when no Button exists at any depth.
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof Button) {
                return view;
            }
            if (child instanceof ViewGroup && placeholder((ViewGroup) child) != null) {
                return placeholder((ViewGroup) child);
            }
        }
        return null;
    }

    private static void closeByPlayer(ViewGroup adView) {
        // The cast assumes the ad has a Button somewhere inside it; with none, placeholder returns
        // null and the loop throws a NullPointerException. Every Button in that row is clicked.
        ViewGroup row = (ViewGroup) placeholder(adView);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof Button) {
                row.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Records only fill and failure callbacks, so its events read like "[CUSTOM_NO_FILL, filled
     * 1]"; the other callbacks are ignored.
     */
    private static class Listener implements AdvertRequest {
        final List<String> events = new ArrayList<>();

        @Override
        public void onStart(String advertId) {
        }

        @Override
        public void onLoadFinished(String advertId, int channelIndex) {
            // The channel index tells which of the ad's channels filled, for example 1 once the
            // first channel has failed.
            events.add("filled " + channelIndex);
        }

        @Override
        public void onLoadFailed(String advertId, ErrorCode errorCode) {
            // The enum constant's name, such as CUSTOM_INIT_ERROR, keeps the expected list
            // readable.
            events.add(errorCode.name());
        }

        @Override
        public void onStatus(String advertId, int status) {
        }

        @Override
        public void onMessage(String advertId, String message) {
        }

        @Override
        public void onMessage(String message) {
        }
    }

    @Test
    public void bannersShowInTheGameActivityWithTheirLayoutAndHide() throws Exception {
        Activity game = startGame();
        initSdk(game);

        // send returns the answer of the handler that accepted the message.
        assertEquals("top banner", send("104", null));
        send("126", null);
        // The top banner is at index 0 because it was added to the content view first.
        List<SnsAdView> views = adViews(game);
        assertEquals(2, views.size());
        SnsAdView top = views.get(0);
        assertEquals("104", top.getTag());
        assertNotNull(placeholder(top));
        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) top.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, topParams.gravity);
        // Both sizes use integer percentage arithmetic: a screen 1080 pixels wide gives 1080 * 50
        // / 100 = 540.
        assertEquals(DisplayUtil.getScreenWidth(game) * 50 / 100, topParams.width);
        assertEquals(DisplayUtil.getScreenHeight(game) * 10 / 100, topParams.height);
        // Without percentages the bottom banner wraps its content.
        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) views.get(1).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomParams.gravity);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bottomParams.width);

        // Message 171 with the banner id as its argument hides only that banner; the bottom one
        // stays visible.
        send("171", args("104", null));
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.VISIBLE, views.get(1).getVisibility());
    }

    @Test
    public void interstitialShowsTheTemplateAdAndItsExposureAndCloseDriveTheBanners() throws Exception {
        Activity game = startGame();
        SdkTestSupport.Recorder recorder = initSdk(game);
        send("104", null);
        SnsAdView banner = adViews(game).get(0);
        // Kept so that a refresh can be detected by identity: a new ad brings a new placeholder
        // view.
        View firstBannerAd = placeholder(banner);

        assertEquals("pause interstitial", send("105", null));
        SnsAdView interstitial = adViews(game).get(1);
        assertNotNull(placeholder(interstitial));
        assertTrue(AdvertPlugsController.getInstance().getLastExposureTime() > 0);
        // The interstitial's exposure refreshed the banner: it requests a new ad after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        View refreshedBannerAd = placeholder(banner);
        assertNotSame(firstBannerAd, refreshedBannerAd);

        // The interstitial was added after the banner, so it is at index 1.
        closeByPlayer(interstitial);
        assertEquals(View.GONE, interstitial.getVisibility());
        assertTrue(recorder.events.contains("event 105"));
        assertTrue(recorder.events.contains("message 105,203,3"));
        // Its close paused the banner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The same placeholder after another 31 seconds shows that no refresh ran while the banner
        // was paused.
        assertSame(refreshedBannerAd, placeholder(banner));
    }

    @Test
    public void aNewInterstitialClosesTheShownOneAtOnce() throws Exception {
        Activity game = startGame();
        SdkTestSupport.Recorder recorder = initSdk(game);

        send("105", null);
        SnsAdView first = adViews(game).get(0);
        send("107", null);
        // The second interstitial is appended after the first, so it is at index 1.
        SnsAdView second = adViews(game).get(1);
        assertEquals(View.GONE, first.getVisibility());
        assertTrue(recorder.events.contains("message 105,203,3"));
        assertEquals(View.VISIBLE, second.getVisibility());

        // Sending 105 again shows the existing first view instead of adding a third, and hides the
        // second one.
        send("105", null);
        assertEquals(View.GONE, second.getVisibility());
        assertEquals(View.VISIBLE, first.getVisibility());
        // Still visible after 31 seconds, so no timer closes the interstitial that was shown
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, first.getVisibility());
    }

    @Test
    public void rewardVideoShowsAndWithoutAnAdShowsTheToastUnlessRvpMakesItAvailable() throws Exception {
        Activity game = startGame();
        SdkTestSupport.Recorder recorder = initSdk(game);

        assertEquals("reward video", send("151", null));
        SnsAdView reward = adViews(game).get(0);
        // Closing the video starts a reload, so the failure has to be queued before the close.
        StandInControl.failNextLoad(new MMAdError(-100, "no ad", "0"));
        closeByPlayer(reward);
        // Runs the tasks posted on the main looper, including the failed reload's callbacks.
        idle();
        // Closing resumes the game; the reload that found no ad stays silent.
        assertTrue(recorder.events.contains("event 180"));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Asked again without an ad, it shows the toast once; the load it starts finds none either.
        StandInControl.failNextLoad(new MMAdError(-100, "no ad", "0"));
        send("151", null);
        idle();
        assertEquals("没有可播放的视频广告, 请稍后再试.", ShadowToast.getTextOfLatestToast());
        // Only one toast, although the load started by this request also found no ad.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.GONE, reward.getVisibility());

        // "rvp" set to true in assets/cfg makes the video available before its ad is loaded.
        Field cache = PropertyCache.class.getDeclaredField("cache");
        // Reading "rvp" first fills the soft-referenced map, so the reference is not empty when
        // the value is overwritten through reflection.
        cache.setAccessible(true);
        PropertyCache.getInstance().get("rvp");
        ((SoftReference<ArrayMap<String, String>>) cache.get(PropertyCache.getInstance())).get().put("rvp", "true");
        // Clears the toasts from earlier in the test, so assertNull checks only this send.
        ShadowToast.reset();
        send("151", null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, reward.getVisibility());
    }

    @Test
    public void stateAndPosterMessagesReachTheAdPlugin() throws Exception {
        Activity game = startGame();
        SdkTestSupport.Recorder recorder = initSdk(game);

        send("173", args("105", null));
        await(() -> recorder.has("data ThreadGetState"));
        // The recorded event is "data ThreadGetState " followed by the JSON; that prefix is 5 + 14
        // + 1 = 20 characters, so substring(20) leaves only the JSON.
        JSONObject state = new JSONObject(recorder.find("data ThreadGetState").substring(20));
        assertEquals("105", state.getString("id"));
        assertEquals("1", state.getString("state"));

        // With 170 and "1" for the ad, sending 105 adds no ad view; after 170 with "0", message
        // 174 adds one.
        send("170", args("105", "1"));
        send("105", null);
        assertTrue(adViews(game).isEmpty());
        send("170", args("105", "0"));
        send("174", args("105", null));
        SnsAdView poster = adViews(game).get(0);
        assertEquals(View.VISIBLE, poster.getVisibility());

        // Message 175 hides the shown ad and sends the game the same message as a close by the
        // player.
        send("175", args("105", null));
        assertEquals(View.GONE, poster.getVisibility());
        assertTrue(recorder.events.contains("message 105,203,3"));
    }

    @Test
    public void splashMessagesStartTheProxyActivity() throws Exception {
        Activity game = startGame();
        initSdk(game);

        send("160", null);
        // Message 160 does not show an ad in the game; it starts SnsProxyActivity with where
        // "game" and state "160" as extras.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SnsProxyActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("game", intent.getStringExtra(ActivityLauncher.KEY_WHERE));
        assertEquals("160", intent.getStringExtra(ActivityLauncher.KEY_STATE));
    }

    @Test
    public void loadErrorsAreReportedAndTheNextChannelIsTried() throws Exception {
        Activity game = startGame();
        initSdk(game);
        Listener noPositionId = new Listener();
        // Registered before the sends so that it records both failures.
        AdManager.getInstance().getAd("121").registerListener(noPositionId);

        // With the init state not ready the request fails with CUSTOM_INIT_ERROR; once ready, ad
        // 121 fails with SDK_CHANNEL_ID_EMPTY.
        AdInitState.getInstance().setReady(false);
        send("121", null);
        AdInitState.getInstance().setReady(true);
        send("121", null);
        assertEquals("[CUSTOM_INIT_ERROR, SDK_CHANNEL_ID_EMPTY]", noPositionId.events.toString());

        Listener twoChannels = new Listener();
        AdManager.getInstance().getAd("107").registerListener(twoChannels);
        send("107", null);
        // The close starts a reload whose first channel gets no ad, giving CUSTOM_NO_FILL; channel
        // index 1 then fills.
        StandInControl.failNextLoad(new MMAdError(-100, "no ad", "0"));
        closeByPlayer(adViews(game).get(0));
        idle();
        assertEquals("[CUSTOM_NO_FILL, filled 1]", twoChannels.events.toString());
    }

    @Test
    public void theFactoryBuildsThisModulesAdaptersByUseForm() throws Exception {
        Activity game = startGame();
        ProviderFactory factory = ProviderFactory.getInstance();

        // useForm 101 gives the banner adapter and 110 the native template adapter; 105 gives no
        // adapter in this module.
        assertTrue(factory.createProxy(game, channel(101)) instanceof MiBannerAdapter);
        assertTrue(factory.createProxy(game, channel(110)) instanceof MiNativeTemplateAdapter);
        assertNull(factory.createProxy(game, channel(105)));
        assertTrue(factory.createCustomProxy() instanceof MiAdInitProxy);
    }

    @Test
    public void theAdaptersDropTheAdTheyDestroyedAndTellAStaleCacheFromAFreshOne() throws Exception {
        Activity game = startGame();
        // A plain FrameLayout stands in for the advert view that holds the banner.
        FrameLayout bannerLayout = new FrameLayout(game);
        MiBannerAdapter banner = new MiBannerAdapter(game, channel(101));
        banner.setAdLayout(bannerLayout, 0);
        banner.loadBanner(game);
        banner.showBanner(game, 0);
        // A reload that finds no ad leaves nothing to show.
        StandInControl.failNextLoad(new MMAdError(-100, "no ad", "0"));
        banner.loadBanner(game);
        banner.showBanner(game, 0);
        // No children remain after the failed reload, so the destroyed ad is not shown again.
        assertEquals(0, bannerLayout.getChildCount());

        MiNativeTemplateAdapter template = new MiNativeTemplateAdapter(game, channel(110));
        template.setAdLayout(new FrameLayout(game), 0);
        template.loadAd(game);
        template.showAd(game, 0);
        template.closeCustomAd(game);
        // Closing the custom ad destroys it, so the adapter no longer reports a loaded ad.
        assertFalse(template.isLoaded());

        // A cache time of now is within 60000 ms; one 120000 ms in the past is older than 60000 ms
        // and so counts as expired.
        template.setCacheTime(System.currentTimeMillis());
        assertFalse(template.isCacheExpired(60000));
        template.setCacheTime(System.currentTimeMillis() - 120000);
        assertTrue(template.isCacheExpired(60000));
    }

    private static ChannelEntry channel(int useForm) throws Exception {
        // A minimal channel: position id "p" and the given use form, which the factory chooses by.
        return new ChannelEntry(new JSONObject().put("posId", "p").put("useForm", useForm));
    }
}
