package com.android.sns.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.android.sns.stub.SnsServerStub;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The game's side in tests: the server stand-in with the test config, the game activity, SDK init
 * and a recorder of what the SDK tells the game.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public static String resource(String path) throws Exception {
        try (InputStream in = SdkTestSupport.class.getResourceAsStream(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Starts the server stand-in answering the test config and the test agreement texts.
     */
    public static SnsServerStub startServer() throws Exception {
        SnsServerStub server = SnsServerStub.start();
        server.setConfig(resource("/sdk/config.json"));
        server.setAgreementDir(new File(SdkTestSupport.class.getResource("/sdk/agreements").toURI()));
        return server;
    }

    /**
     * Base of the test classes that talk to the server stand-in. It starts before the
     * application, so the SDK's start-up reports reach it too.
     */
    public abstract static class WithServer {
        protected static SnsServerStub server;

        @BeforeClass
        public static void startServerStandIn() throws Exception {
            server = startServer();
        }

        @AfterClass
        public static void stopServerStandIn() {
            server.stop();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; fails after 10 s.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static UnityPlayerActivity startGame() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    public static Bundle args(String msg1, String msg2) {
        Bundle bundle = new Bundle();
        bundle.putString("GameMSG1", msg1);
        bundle.putString("GameMSG2", msg2);
        return bundle;
    }

    public static String send(String messageId, Bundle bundle) {
        return EventDispatcher.getInstance().sendGameMessage(messageId, bundle);
    }

    /**
     * The game's init: listens to the SDK, inits it from the game activity and waits for the
     * init result.
     */
    public static Recorder initSdk(Activity game) throws InterruptedException {
        final Recorder recorder = new Recorder();
        EventDispatcher.getInstance().setMessageListener(recorder);
        SnsSdkController.getInstance().initWithCallback(game, recorder);
        await(() -> recorder.has("init "));
        return recorder;
    }

    /**
     * Records the game-side callbacks as "init <ok>", "block <b>", "event <id>", "data <e> <d>"
     * and "message <m>".
     */
    public static class Recorder implements AdMessageListener, SnsSdkController.InitCallback {
        public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

        public boolean has(String prefix) {
            return find(prefix) != null;
        }

        public String find(String prefix) {
            synchronized (events) {
                for (String event : events) {
                    if (event.startsWith(prefix)) {
                        return event;
                    }
                }
            }
            return null;
        }

        @Override
        public void onInitDone(boolean success) {
            events.add("init " + success);
        }

        @Override
        public void onBlockResult(boolean block) {
            events.add("block " + block);
        }

        @Override
        public void onMessage(String eventMsg) {
            events.add("message " + eventMsg);
        }

        @Override
        public void onEvent(String eventMsg) {
            events.add("event " + eventMsg);
        }

        @Override
        public void onEventData(String eventMsg, String data) {
            events.add("data " + eventMsg + " " + data);
        }
    }
}
