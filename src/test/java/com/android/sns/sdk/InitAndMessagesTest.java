/*
 * Robolectric tests of SDK start and message routing: initSdk's effects on the plugins, the config
 * cache and the server, which handler answers each game message, how ad callbacks become game
 * events, and what happens when the config cannot be fetched. The WithServer base provides a
 * server that records requests as key/value maps and serves the config from a resource file. The
 * last test changes that config and restores it in a finally block, so later tests get the normal
 * config.
 */
package com.android.sns.sdk;

import static com.android.sns.sdk.SdkTestSupport.args;
import static com.android.sns.sdk.SdkTestSupport.await;
import static com.android.sns.sdk.SdkTestSupport.initSdk;
import static com.android.sns.sdk.SdkTestSupport.send;
import static com.android.sns.sdk.SdkTestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.remote.plugs.login.proxy.CustomLoginProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * SDK start and init, and game message routing.
 */
@RunWith(RobolectricTestRunner.class)
public class InitAndMessagesTest extends SdkTestSupport.WithServer {

    /**
     * Counts the received requests whose api is "adconf", the config requests.
     */
    private int configRequests() {
        int count = 0;
        for (Map<String, String> request : server.received()) {
            if ("adconf".equals(request.get("api"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void initBindsThePluginsFetchesTheConfigAndForwardsTheBlockResult() throws Exception {
        // initSdk returns the recorder that stands for the game's listener.
        SdkTestSupport.Recorder game = initSdk(startGame());

        assertTrue(game.events.contains("init true"));
        assertTrue(game.events.contains("block false"));
        assertNotNull(GlobalEntryHolder.getInstance().getResponseCache());
        assertTrue(GlobalEntryHolder.getInstance().isSdkInitDone());
        // The ad plugin holds the config's adverts; the login plugin reached the channel's SDK.
        assertNotNull(AdvertPlugsController.getInstance().getAdvert("104"));
        assertTrue(CustomLoginProxy.CALLS.contains("initCustomApplication"));
        assertTrue(CustomLoginProxy.CALLS.contains("initCustomSDK"));
        assertTrue(CustomLoginProxy.CALLS.contains("initLoginPluginCtrl"));
        // The device is reported at init.
        assertNotNull(server.await("ck", "SDK_UA", 5000));
    }

    @Test
    public void eachMessageReachesTheHandlerThatAcceptsIt() throws Exception {
        initSdk(startGame());
        CustomLoginProxy.reset();

        // 900 is answered by the config, 104 by the ad plugin, 504 by the channel with an empty
        // answer, and 999 by nobody, which also gives "".
        assertEquals("config answer", send("900", null));
        assertEquals("top banner", send("104", null));
        assertEquals("", send("504", null));
        assertEquals("[channelComment]", CustomLoginProxy.CALLS.toString());
        // Nobody accepts the age-grade query; the channel's router answers it.
        assertEquals("1,0,0", send("507", null));
        assertEquals("", send("999", null));
    }

    @Test
    public void sdkEventsReachTheGamesListener() throws Exception {
        SdkTestSupport.Recorder game = initSdk(startGame());
        game.events.clear();

        AdvertEntry reward = new AdvertEntry(new JSONObject("{\"id\":\"151\",\"style\":4}"));
        // "5" on the style-4 ad gives event 151 and a message ending in 205,5; "3" on that ad
        // gives event 180; "3" on the style-3 ad gives event 105 and message 105,203,3.
        AdvertEventHelper.handleReturnCallback("5", reward);
        AdvertEventHelper.handleReturnCallback("3", reward);
        AdvertEventHelper.handleReturnCallback("3", new AdvertEntry(new JSONObject("{\"id\":\"105\",\"style\":3}")));
        assertEquals("[event 151, message 151,205,5, event 180, message 151,205,3, "
                + "event 105, message 105,203,3]", game.events.toString());

        // An ad id absent from the config reports state "0".
        send("173", args("999", null));
        await(() -> game.has("data ThreadGetState"));
        // The 20-character "data ThreadGetState " prefix is cut off before the JSON is parsed.
        JSONObject state = new JSONObject(game.find("data ThreadGetState").substring(20));
        assertEquals("999", state.getString("id"));
        assertEquals("0", state.getString("state"));
    }

    @Test
    public void withoutConfigUntypedMessagesAreRefusedAndConfigIsAskedAgain() throws Exception {
        server.setConfig(null);
        // Clears the cached config as well, so init cannot fall back on it.
        GlobalEntryHolder.getInstance().setResponseCache(null);
        try {
            SdkTestSupport.Recorder game = initSdk(startGame());
            assertEquals("init false", game.events.get(0));
            assertNull(GlobalEntryHolder.getInstance().getResponseCache());
            int before = configRequests();

            server.setConfig(SdkTestSupport.resource("/sdk/config.json"));
            // Without config message 900 is refused with "", and the refusal starts one new config
            // request.
            assertEquals("", send("900", null));
            await(() -> GlobalEntryHolder.getInstance().getResponseCache() != null);
            assertEquals(before + 1, configRequests());
            assertEquals("config answer", send("900", null));
        } finally {
            // Restores the config on the server object that later tests use.
            server.setConfig(SdkTestSupport.resource("/sdk/config.json"));
        }
    }
}
