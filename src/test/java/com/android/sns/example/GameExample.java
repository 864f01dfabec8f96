/*
 * Runs the SDK end to end in one Robolectric test. A class-wide server stub is loaded with the
 * config JSON and agreement files from test resources. The test activity is built, and a listener
 * prints everything the SDK pushes to the game. The test waits for init by pumping the main
 * looper, then pushes six ids through sendGameMessage and prints the requests the stub recorded.
 */
package com.android.sns.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.android.sns.sdk.AdMessageListener;
import com.android.sns.sdk.EventDispatcher;
import com.android.sns.sdk.SnsSdkController;
import com.android.sns.stub.SnsServerStub;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The game's part, run under Robolectric: the application (SnsApplication) starts, the game's
 * activity starts, the SDK inits against the server stand-in, a few game messages are sent and
 * what came back is printed. Run: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private static SnsServerStub server;

    /**
     * Volatile so that a write from whichever thread runs onInitDone is seen by the polling loop
     * in run.
     */
    private volatile boolean initDone;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SnsServerStub.start();
        // A missing resource yields null, and readAllBytes then throws NullPointerException before
        // any test runs.
        try (InputStream config = GameExample.class.getResourceAsStream("/sdk/config.json")) {
            server.setConfig(new String(config.readAllBytes(), StandardCharsets.UTF_8));
        }
        server.setAgreementDir(new File(GameExample.class.getResource("/sdk/agreements").toURI()));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        EventDispatcher.getInstance().setMessageListener(new AdMessageListener() {
            @Override
            public void onMessage(String eventMsg) {
                System.out.println("SDK -> game, advert status: " + eventMsg);
            }

            @Override
            public void onEvent(String eventMsg) {
                System.out.println("SDK -> game, event: " + eventMsg);
            }

            @Override
            public void onEventData(String eventMsg, String data) {
                System.out.println("SDK -> game, " + eventMsg + ": " + data);
            }
        });
        SnsSdkController.getInstance().initWithCallback(game, new SnsSdkController.InitCallback() {
            @Override
            public void onInitDone(boolean success) {
                initDone = true;
                System.out.println("SDK -> game, init done: " + success);
            }

            @Override
            public void onBlockResult(boolean block) {
                System.out.println("SDK -> game, block the game: " + block);
            }
        });
        // Waits at most 500 rounds of 10 ms, about five seconds. If init never reports, the loop
        // simply ends and the messages are still sent, without failing the test.
        for (int i = 0; i < 500 && !initDone; i++) {
            // With Robolectric's paused main looper, posted main-thread tasks run only when the
            // looper is idled, so init callbacks need this pump.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Following MessageTranslator: 104 and 105 become AdvertMessage, 507 and the unlisted 900
        // and 999 become plain GameMessage, and 173 becomes AdvertStateMessage carrying "104" as
        // its argument.
        send("104", null, "top banner");
        send("105", null, "pause interstitial");
        send("900", null, "a config message");
        send("507", null, "age-grade icon query");
        send("173", "104", "state query of the top banner");
        send("999", null, "an unknown message");
        // Gives tasks on the background work threads, such as report requests, half a second to
        // reach the server before its record is read. The idle then runs anything they posted back
        // to the main thread.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        for (Map<String, String> request : server.received()) {
            // The ck=cv pair is printed only for requests that carry a ck parameter.
            System.out.println("server stand-in received: api=" + request.get("api")
                    + (request.containsKey("ck") ? " " + request.get("ck") + "=" + request.get("cv") : ""));
        }
    }

    /**
     * The argument is stored under "GameMSG1" even when null. The looper is idled after each
     * message so its main-thread effects run before the next one is sent.
     */
    private static void send(String messageId, String arg, String what) {
        Bundle bundle = new Bundle();
        bundle.putString("GameMSG1", arg);
        String answer = EventDispatcher.getInstance().sendGameMessage(messageId, bundle);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("game -> SDK " + messageId + " (" + what + "), answer: \"" + answer + "\"");
    }
}
