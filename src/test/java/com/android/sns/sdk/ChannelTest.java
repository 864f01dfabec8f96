/*
 * Robolectric tests of the login channel: login messages, channel messages before and after init,
 * the exit flow with its advert and dialog, delivery of the channel's init result to listeners,
 * and CustomLoginDelegate forwarding calls. CustomLoginProxy.CALLS records the proxy methods
 * called, in order, and each test resets it before the step it checks. Delayed work is driven by
 * idling the main looper, and started activities are read from the game activity's shadow.
 */
package com.android.sns.sdk;

import static com.android.sns.sdk.SdkTestSupport.initSdk;
import static com.android.sns.sdk.SdkTestSupport.send;
import static com.android.sns.sdk.SdkTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.activity.UserLoginActivity;
import com.android.sns.sdk.plugs.ad.view.SnsAdView;
import com.android.sns.sdk.remote.plugs.login.proxy.CustomLoginProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Channel login and channel messages, exit game, the channel plugin delegate.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends SdkTestSupport.WithServer {

    @Test
    public void channelLoginOpensTheLoginScreenAfterLoginTsOnceAndLogsInDirectlyOn9606() throws Exception {
        Activity game = startGame();
        initSdk(game);
        // Clears the calls made by initSdk, so CALLS holds only what this test causes.
        CustomLoginProxy.reset();

        send("500", null);
        // The login screen does not open at once; it opens after the 2 seconds of idling below.
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
        // A second 500 starts nothing, so the login screen opens only once.
        send("500", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(game).getNextStartedActivity());

        // Sets the manifest metadata "channel" to 9606; with restartPending true, 500 calls
        // channelLogin directly and starts no activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData.putString("channel", "9606");
        SnsApplication.restartPending = true;
        send("500", null);
        assertEquals("[channelLogin]", CustomLoginProxy.CALLS.toString());
        assertNull(shadowOf(game).getNextStartedActivity());
        // The channel is also reported to the server as a request whose cv is 9606, waited for up
        // to 5000 ms.
        assertNotNull(server.await("cv", "9606", 5000));
    }

    @Test
    public void channelMessagesReachTheChannelProxyOnlyOnceInitIsDone() throws Exception {
        Activity game = startGame();
        // Marks init as not done, so the messages below meet the pre-init routing.
        GlobalEntryHolder.getInstance().setSdkInitDone(false);
        CustomLoginProxy.reset();

        for (String id : new String[]{"501", "502", "503", "504"}) {
            send(id, null);
        }
        // Before init only 504 reaches the proxy; 501, 502 and 503 make no call.
        assertEquals("[channelComment]", CustomLoginProxy.CALLS.toString());

        initSdk(game);
        CustomLoginProxy.reset();
        for (String id : new String[]{"501", "502", "503"}) {
            send(id, null);
        }
        // After init 501, 502 and 503 reach the proxy in send order.
        assertEquals("[showMoreRecommend, toGameCenter, toChannelAppStore]", CustomLoginProxy.CALLS.toString());
    }

    @Test
    public void exitGameShowsTheExitAdAndTheDialogWhoseConfirmFinishesTheGameExceptInScene1008() throws Exception {
        Activity game = startGame();
        SdkTestSupport.Recorder recorder = initSdk(game);
        CustomLoginProxy.reset();

        // After 1008, the exit message shows no dialog and makes no proxy call.
        send("1008", null);
        send("506", null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(CustomLoginProxy.CALLS.isEmpty());

        send("1007", null);
        send("506", null);
        // Idling runs the posted work that shows the exit ad and the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[channelExit]", CustomLoginProxy.CALLS.toString());
        // The exit ad is the second child of the content view.
        SnsAdView exitAd = (SnsAdView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(View.VISIBLE, exitAd.getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定要退出游戏吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(game.isFinishing());

        // Cancelled with the exit ad up, a second exit replaces that ad with a new one that stays.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Sent while the earlier exit ad is still visible.
        send("506", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, exitAd.getVisibility());
        // The close message for ad 138 is sent exactly once, for the exit ad that was replaced.
        assertEquals(1, Collections.frequency(recorder.events, "message 138,203,3"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming finishes the game activity once the looper has run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void theChannelsInitResultReachesTheBlockListenerAlsoWhenItCameFirst() throws Exception {
        Activity game = startGame();
        initSdk(game);
        final List<Boolean> results = new ArrayList<>();
        ActivityPlugin.ActivityCallback listener = new ActivityPlugin.ActivityCallback() {
            @Override
            public void onChannelInitDone(boolean needBlock) {
                results.add(needBlock);
            }
        };

        // The listener is set after the channel's init already finished, and still receives its
        // stored result at once.
        LoginPluginManager.getInstance().setBlockListener(listener);
        assertEquals("[false]", results.toString());
        // A change of activity delivers the result again, so the list holds two entries.
        LoginPluginManager.getInstance().onActivityChanged(game);
        assertEquals("[false, false]", results.toString());
    }

    @Test
    public void theDelegateForwardsEveryCallToTheChannelsProxy() throws Exception {
        Activity game = startGame();
        CustomLoginProxy.reset();
        // Used on its own, without initSdk, so CALLS holds only the delegate's calls.
        CustomLoginDelegate delegate = new CustomLoginDelegate();
        final List<Boolean> initResults = new ArrayList<>();

        // Set before onApplicationAttached, the callback still hears the channel's init.
        delegate.setChannelCallback(new ChannelCallback() {
            @Override
            public void onInitDone(boolean needBlock) {
                initResults.add(needBlock);
            }

            @Override
            public void onExit() {
            }
        });
        delegate.onApplicationAttached(RuntimeEnvironment.getApplication());
        delegate.initLoginPluginCtrl(new ConfigEntry(new JSONObject()));
        delegate.onActivityAttached(game);
        // The callback received the channel's init result once the activity was attached.
        assertEquals("[false]", initResults.toString());
        delegate.channelComment(game);
        delegate.channelLoginActivityResult(game, 1, Activity.RESULT_OK, null);
        delegate.channelLogin(game, null);
        // channelExit's result is returned from the proxy.
        assertFalse(delegate.channelExit(game));
        delegate.toChannelAppStore(game);
        delegate.showMoreRecommend(game);
        delegate.toGameCenter(game);
        // The expected order starts with setLoginPluginEventListener, then the init calls in the
        // order the delegate's methods ran.
        assertEquals(Arrays.asList("setLoginPluginEventListener", "initCustomApplication",
                "initLoginPluginCtrl", "initCustomSDK", "channelComment", "channelLoginActivityResult", "channelLogin",
                "channelExit", "toChannelAppStore", "showMoreRecommend", "toGameCenter"), CustomLoginProxy.CALLS);
    }
}
