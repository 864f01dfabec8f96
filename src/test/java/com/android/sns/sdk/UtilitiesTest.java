/*
 * Tests an assortment of SDK helpers under Robolectric: the bidding round, deep-link package
 * rotation, shake detection from accelerometer and rotation-vector events, the progress timer and
 * callback queue, codecs and digests, date, JSON and network helpers, caches and activity
 * launching. Each test drives the real singletons or threads directly and checks their visible
 * output: recorded strings, shared preferences, started intents or return values. The helpers
 * share per-test state in instance fields: `seen` gathers bidding and queue results, and `shakes`
 * with `sensors` backs the shake tests. Looper time is moved forward explicitly with `idleFor`, so
 * delays such as the deep-link cooling are measured in simulated seconds.
 */
package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;

import com.android.sns.sdk.ab.entry.APCEntry;
import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ChannelEntry;
import com.android.sns.sdk.activity.SnsProxyActivity;
import com.android.sns.sdk.activity.UserLoginActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Bidding, deep-link rotation, shake, progress timer, utilities. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test; it is
     * synchronized because the bidding callback runs on the bidding thread.
     */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Runs one bidding round for the given eCPMs and waits up to 5 s for it, adding what the
     * callback reports to `seen`.
     */
    private void bid(Activity activity, int... ecpms) throws Exception {
        Map<String, BidderEntry> bidders = new LinkedHashMap<>();
        for (int ecpm : ecpms) {
            // Bidder keys are "b0", "b1"… in insertion order, and each position id is built from
            // its eCPM, so "pos80" names the bidder that offered 80.
            bidders.put("b" + bidders.size(), new BidderEntry(new ChannelEntry(
                    new JSONObject().put("posId", "pos" + ecpm).put("ecpm", ecpm))));
        }
        // Thread id 1 passed here is the leading "1" in the recorded result.
        Thread round = new BiddingThread(1, bidders, activity, new BiddingManager.BidCallback() {
            @Override
            public void onBidResult(int threadId, BidResult bid) {
                seen.add(threadId + " " + bid.getPrice() + " " + bid.getAdEntry().getChannelPosID());
            }

            @Override
            public void onNoBid() {
                seen.add("no bid");
            }
        });
        round.start();
        round.join(5000);
    }

    @Test
    public void biddingReportsTheHighestPriceOfTheBiddersThatAnswered() throws Exception {
        bid(SdkTestSupport.startGame(), 30, 80, 0, 50);
        // Of 30, 80, 0 and 50 only 80 is reported, so exactly one result is emitted for the
        // highest price; the bidder with 0 counts as not answering.
        assertEquals(Arrays.asList("1 80 pos80"), seen);
    }

    @Test
    public void noAnswerGivesNoBidAndAGoneActivitySuppressesBoth() throws Exception {
        bid(SdkTestSupport.startGame(), 0, 0);
        // The destroyed activity makes this round record nothing, so the single "no bid" comes
        // from the all-zero round before it.
        bid(Robolectric.buildActivity(UnityPlayerActivity.class).setup().destroy().get(), 30, 80);
        assertEquals(Arrays.asList("no bid"), seen);
    }

    /**
     * Builds a deep-link entry with a 30 s cooling, two packages and the given total count.
     */
    private static APCEntry apc(int count) throws Exception {
        return new APCEntry(new JSONObject("{\"cooling\": 30, \"count\": " + count
                + ", \"pkgs\": [{\"pkg\": \"com.a\"}, {\"pkg\": \"com.b\"}]}"));
    }

    /**
     * Cooling is set from the entry before starting it; the first package is recorded only once
     * that cooling has passed, as the 29 s and 30 s checks show.
     */
    private static DeeplinkStrategyHandler startDeeplink(APCEntry entry) {
        DeeplinkStrategyHandler handler = new DeeplinkStrategyHandler();
        handler.setEntryCooling(entry);
        handler.startEntry(entry);
        return handler;
    }

    /** Runs the main looper for the seconds; gives "last package:its count". */
    private static String afterSeconds(int seconds) {
        // Advances the paused main looper's clock, so delayed posts due within that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        SharedPreferences usage = SnsApplication.getInstance().getContext()
                .getSharedPreferences("sns_app_usage", Context.MODE_PRIVATE);
        String pkg = usage.getString("last_pkg", null);
        return pkg + ":" + usage.getInt("count:" + pkg, 0);
    }

    @Test
    public void deeplinkRecordsThePackagesInTurnUpToTheCountAndResumesFromTheStoredCount()
            throws Exception {
        DeeplinkStrategyHandler handler = startDeeplink(apc(3));
        assertEquals("null:0", afterSeconds(29));
        // At 30 s the first package is recorded with count 1, and the handler is no longer running
        // until it is rescheduled.
        assertEquals("com.a:1", afterSeconds(1));
        assertFalse(handler.isRunning());
        // Packages alternate a, b, a every 30 s, and the stored count keeps rising until it
        // reaches 3.
        assertEquals("com.b:2", afterSeconds(30));
        assertEquals("com.a:3", afterSeconds(30));
        // neither the finished handler nor a restart with the same count triggers again
        assertFalse(startDeeplink(apc(3)).isRunning());
        assertEquals("com.a:3", afterSeconds(90));

        // A larger count resumes from the stored 3, so the next trigger is the fourth and
        // continues the rotation with com.b.
        assertTrue(startDeeplink(apc(5)).isRunning());
        assertEquals("com.b:4", afterSeconds(30));
    }

    private int shakes;
    private ShadowSensorManager sensors;
    /**
     * Shadow sensors registered with the shadow sensor manager so that events can be sent to
     * whatever listener the detector registers.
     */
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);

    /**
     * Registers the two sensors only on the first call in a test, then reconfigures and restarts
     * the detector each time.
     */
    private void listenForShakes(float linear, float angular) {
        if (sensors == null) {
            sensors = shadowOf((SensorManager) SnsApplication.getInstance().getContext()
                    .getSystemService(Context.SENSOR_SERVICE));
            sensors.addSensor(accelerometer);
            sensors.addSensor(rotation);
        }
        ShakeDetector.getInstance().configure(linear, angular).setShakeCallback(() -> shakes++);
        ShakeDetector.getInstance().startListening();
    }

    private void sense(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }

    // rotation vectors: upright (90 degrees about x), then turned 10 and 60 degrees about z
    private static final float[] UPRIGHT = {0.7071f, 0, 0, 0.7071f};
    private static final float[] TURNED_10 = {0.7044f, 0.0616f, 0.0616f, 0.7044f};
    private static final float[] TURNED_60 = {0.6124f, 0.3536f, 0.3536f, 0.6124f};

    @Test
    public void aStrongAccelerationShakesOnceAndStopsListening() {
        listenForShakes(5, 30);
        // A z value of 20 crosses the linear threshold of 5; the second identical event adds
        // nothing because listening stops after the first shake.
        sense(accelerometer, 0, 0, 20);
        sense(accelerometer, 0, 0, 20);
        assertEquals(1, shakes);
    }

    @Test
    public void aRotationPastTheAngularThresholdShakesWhileSmallerMovesDoNot() {
        listenForShakes(5, 30);
        // A z value of 12 does not shake, and the 10-degree turn from the upright reference stays
        // under the 30-degree angular threshold.
        sense(accelerometer, 0, 0, 12);
        sense(rotation, UPRIGHT);
        sense(rotation, TURNED_10);
        assertEquals(0, shakes);
        sense(rotation, TURNED_60);
        assertEquals(1, shakes);
        // The detector stopped after the rotation shake, so this event is not counted.
        sense(accelerometer, 0, 0, 20);
        // a zero linear threshold leaves acceleration unheard
        listenForShakes(0, 30);
        sense(accelerometer, 0, 0, 20);
        assertEquals(1, shakes);
    }

    @Test
    public void aTurnAcross180DegreesIsMeasuredTheShortWayRound() {
        listenForShakes(5, 30);
        // These two samples differ only in the sign of the first and last components, which is
        // counted as a small step rather than a near-full turn, so no shake follows.
        sense(rotation, 0.0123f, 0.707f, 0.707f, 0.0123f);
        sense(rotation, -0.0123f, 0.707f, 0.707f, -0.0123f);
        assertEquals(0, shakes);
        sense(rotation, -0.2302f, 0.6686f, 0.6686f, -0.2302f);
        assertEquals(1, shakes);
    }

    @Test
    public void aNewStartMeasuresRotationFromItsFirstSample() {
        listenForShakes(5, 30);
        sense(rotation, UPRIGHT);
        sense(accelerometer, 0, 0, 20);
        // Restarting resets the rotation reference, so TURNED_60 becomes the new first sample and
        // does not shake; the single shake comes from the acceleration.
        listenForShakes(5, 30);
        sense(rotation, TURNED_60);
        assertEquals(1, shakes);
    }

    @Test
    public void progressTimerReportsZeroAtOnceAndHoldsWhileStoppedQueueRunsTasksOnceInOrder()
            throws Exception {
        List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
        ReportTimer timer = ReportTimer.getInstance();
        // Progress is reported at once with 0 and then every 60 s, so only the initial 0 is
        // expected during the test.
        timer.onSchedule(progress::add, 0, 60000);
        timer.onStop();
        CountDownLatch probe = new CountDownLatch(1);
        // A probe task on the same timer shows whether the timer thread is free.
        timer.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                probe.countDown();
            }
        }, 0);
        // the stopped run holds the timer thread: nothing else runs on it
        assertFalse(probe.await(1500, TimeUnit.MILLISECONDS));
        assertEquals(Arrays.asList(0), progress);
        // Resuming releases the timer thread, and the probe then runs.
        timer.onStart();
        assertTrue(probe.await(3, TimeUnit.SECONDS));

        CallbackQueue queue = CallbackQueue.getInstance();
        AdTimerTask late = new AdTimerTask() {
            @Override
            public void onRun() {
                seen.add("late");
            }
        };
        queue.addTask(new AdTimerTask() {
            @Override
            public void onRun() {
                seen.add("first");
                // A task added while the queue runs is not lost; after the two runs both tasks
                // have executed once, in the order added.
                queue.addTask(late);
            }
        });
        // The progress timer is itself a queue task; running it cancels its pending timer task.
        queue.addTask(timer);
        queue.runPendingTasks();
        queue.runPendingTasks();
        assertEquals(Arrays.asList("first", "late"), seen);
        // onRun cancelled the progress task still waiting in the timer's queue
        assertEquals(1, timer.timer.purge());
        // Cancelling ends the timer thread so it does not outlive the test.
        timer.timer.cancel();
    }

    @Test
    public void aNewProgressScheduleEndsTheEarlierOne() {
        ReportTimer timer = ReportTimer.getInstance();
        timer.onSchedule(elapsed -> { }, 0, 1000);
        Timer first = timer.timer;
        timer.onSchedule(elapsed -> { }, 0, 1000);
        // Scheduling on a cancelled java.util.Timer throws IllegalStateException, which proves the
        // second schedule cancelled the first timer.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        timer.timer.cancel();
    }

    @Test
    public void base64CodecsRoundTripAndBase642UsesItsOwnAlphabet() {
        // The UTF-8 lengths 1, 2, 6 and 10 bytes cover two padding characters, one, none, and two
        // again after a full block.
        for (String text : new String[]{"a", "é", "中文", "中文é!x"}) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // Base64Util must match the standard encoder exactly, while the other two codecs are
            // checked only for round trips.
            assertEquals(java.util.Base64.getEncoder().encodeToString(bytes), Base64Util.encode(bytes));
            assertEquals(text, Base64Util.decode(Base64Util.encode(bytes)));
            assertEquals(text, Base64Codec.decode(Base64Codec.encode(bytes)));
            assertEquals(text, Base642.decode(Base642.encode(bytes)));
        }
        assertEquals("0GVi1Gy=", Base642.encode("hello".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void digestsGiveTheKnownMd5TheCipherRoundTripsAndTheAdvertKeyEmbedsItsShortForm() throws Exception {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CryptoUtil.md5(""));
        // The short form is the lowercase middle 16 hex characters of the full digest: in
        // 900150983CD24FB0D6963F7D28E17F72 it skips the first 8 characters and keeps the next 16.
        assertEquals("3cd24fb0d6963f7d", CryptoUtil.md5Short("abc"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", CryptoUtil.md5Upper("abc"));
        File file = File.createTempFile("md5", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), "a".repeat(1000000).getBytes(StandardCharsets.US_ASCII));
        assertEquals("7707d6ae4e027c70eea2a935c2296f21", FileMd5Util.getFileMd5(file.getPath()));
        // A missing file yields an empty string rather than an exception.
        assertEquals("", FileMd5Util.getFileMd5(file.getPath() + ".missing"));
        // A 16-character ASCII key gives 16 key bytes, an AES-128 key.
        String key = "0123456789abcdef";
        assertEquals("中文 text", CryptoUtil.aesDecrypt(CryptoUtil.aesEncrypt("中文 text", key), key));

        AdvertEntry advert = new AdvertEntry(new JSONObject(
                "{\"id\": \"7\", \"style\": 3, \"channels\": [{\"posId\": \"mi-1\", \"oldAp\": \"1\"}]}"));
        // The key starts with the id zero-padded to four digits and the style, "0007" then "3",
        // followed by 16 lowercase hex characters, the length of the short digest.
        assertTrue(AdvertEventHelper.buildAdvertKey(advert).matches("00073[0-9a-f]{16}"));
    }

    @Test
    public void dateUtilComparesLocalCalendarDays() {
        // Calendar months are zero-based, so month index 2 formats as "03"; the late-evening hour
        // checks that the local day is kept when formatting.
        long lateEvening = new GregorianCalendar(2024, 2, 5, 23, 30).getTimeInMillis();
        assertEquals("2024-03-05", DateUtil.formatDate(lateEvening));
        assertFalse(DateUtil.isToday(lateEvening));
        assertTrue(DateUtil.isToday(System.currentTimeMillis()));
    }

    @Test
    public void jsonReadersAreLenientAndToJsonObjectTakesOnlyObjects() throws Exception {
        JSONObject json = new JSONObject(
                "{\"i\": \"42\", \"d\": \"2.5\", \"bad\": \"x\", \"s1\": \"1\", \"n1\": 1, \"n0\": 0}");
        assertEquals(42, JsonUtil.optInt(json, "i", -1));
        // Non-numeric text falls back to the given default instead of throwing.
        assertEquals(7, JsonUtil.optInt(json, "bad", 7));
        assertEquals(2.5, JsonUtil.optDouble(json, "d", 0), 0);
        assertEquals(1.5, JsonUtil.optDouble(json, "bad", 1.5), 0);
        // The string "1" and the number 1 both read as true, while 0 and non-numeric text read as
        // false.
        assertTrue(JsonUtil.optBoolean(json, "s1") && JsonUtil.optBoolean(json, "n1"));
        assertFalse(JsonUtil.optBoolean(json, "n0") || JsonUtil.optBoolean(json, "bad"));
        assertEquals(1, JsonUtil.toJSONObject("{\"a\": 1}").getInt("a"));
        // Only text that starts directly with an object brace and parses gives an object; arrays,
        // leading whitespace and malformed text give null.
        assertNull(JsonUtil.toJSONObject("[{}]"));
        assertNull(JsonUtil.toJSONObject(" {}"));
        assertNull(JsonUtil.toJSONObject("{oops}"));
    }

    @Test
    public void networkTypeIsProxyOnlyWithHostAndPort() {
        // The system properties are restored in the finally block so that the proxy settings do
        // not leak into later tests.
        Properties saved = (Properties) System.getProperties().clone();
        Context context = SnsApplication.getInstance().getContext();
        try {
            System.clearProperty("http.proxyPort");
            System.setProperty("http.proxyHost", "127.0.0.1");
            // A proxy host without a port is not treated as a proxy and reports "0"; with both set
            // the type is "2".
            assertEquals("0", NetworkUtil.getNetworkType(context));
            System.setProperty("http.proxyPort", "8080");
            assertEquals("2", NetworkUtil.getNetworkType(context));
        } finally {
            System.setProperties(saved);
        }
    }

    @Test
    public void cachesReadTheCfgAssetAndKeepTheFirstIconConfigOfAPoint() throws Exception {
        // "false" is read from the default configuration, while a cache for an unknown name holds
        // no value.
        assertEquals("false", PropertyCache.getInstance().get("rvp"));
        assertNull(PropertyCache.of("missing").get("rvp"));

        AgIconCache icons = AgIconCache.getInstance();
        // A point with no icon entry gives no config.
        assertNull(icons.getOrCreateConfig("p1", new JSONObject("{\"icon\": {}}")));
        AgConfig byId = icons.getOrCreateConfig("p1",
                new JSONObject("{\"icon\": {\"p1\": {\"ag1\": {\"id\": \"ag-7\"}}}}"));
        assertTrue(byId instanceof AgIdConfig);
        assertEquals("ag-7", byId.getInfo());
        // The first config built for a point is cached and returned again even when the later JSON
        // holds nothing.
        assertSame(byId, icons.getOrCreateConfig("p1", new JSONObject()));
        // An entry without an "id" builds a different config type.
        assertFalse(icons.getOrCreateConfig("p2",
                new JSONObject("{\"icon\": {\"p2\": {\"ag1\": {\"w\": 1}}}}")) instanceof AgIdConfig);
    }

    @Test
    public void launcherStartsTheProxyActivityWithItsExtrasAndAnyActivityClass() {
        Bundle ext = new Bundle();
        ext.putString("k", "v");
        ActivityLauncher.startProxyActivity(SnsApplication.getInstance(), "game", "901", ext);
        // The shadow application records started intents, letting the test inspect the proxy
        // launch without running it.
        Intent proxy = shadowOf(SnsApplication.getInstance()).getNextStartedActivity();
        assertEquals(SnsProxyActivity.class.getName(), proxy.getComponent().getClassName());
        assertEquals("game", proxy.getStringExtra("where"));
        assertEquals("901", proxy.getStringExtra("state"));
        assertEquals("v", proxy.getBundleExtra("ext").getString("k"));

        Activity game = SdkTestSupport.startGame();
        // Started from the game activity, so its shadow records the intent.
        ActivityLauncher.startActivityOfClass(game, UserLoginActivity.class);
        assertEquals(UserLoginActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }
}
