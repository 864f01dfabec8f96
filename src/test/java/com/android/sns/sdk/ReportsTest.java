/*
 * Robolectric tests of what the SDK sends to the server: the points reported on a failed Xiaomi
 * init, ad event reports with their base keys, custom events, device reports and the pre-config
 * fetch. Each test makes a report through the SDK's API and then waits on server.await for a
 * request with a given key and value, up to a timeout; a null result means nothing matching came.
 * initMi sets the init state to not ready before attaching the custom proxy, so each call runs the
 * init again. preload blocks the test thread until PreConfigLoader calls back, with a 15-second
 * limit.
 */
package com.android.sns.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.PreConfigEntry;
import com.android.sns.sdk.base.net.ProgressReport;
import com.xiaomi.ad.mediation.StandInControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Xiaomi SDK init, event reports and pre-config.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends SdkTestSupport.WithServer {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Inits the Xiaomi SDK as the ad plugin does, from a not-ready state. */
    private static void initMi() {
        // Without resetting the state a ready SDK would not be initialised again.
        AdInitState.getInstance().setReady(false);
        ProviderFactory.getInstance().createCustomProxy().attachBaseContext(app());
    }

    private static PreConfigEntry preload() throws InterruptedException {
        final AtomicReference<PreConfigEntry> entry = new AtomicReference<>();
        // The latch lets the test thread wait for a callback that may come from another thread.
        final CountDownLatch called = new CountDownLatch(1);
        PreConfigLoader.preloadConfig(app(), new PreConfigLoader.PreConfigCallback() {
            @Override
            public void onPreConfigLoaded(PreConfigEntry e) {
                entry.set(e);
                called.countDown();
            }
        });
        // The callback's entry is returned, which is null when pre-config failed.
        assertTrue("no pre-config callback", called.await(15, TimeUnit.SECONDS));
        return entry.get();
    }

    @Test
    public void failedXiaomiInitReportsAPointAndIsRetried() {
        // The next init fails with code 4711, which appears at the end of the reported point's cv.
        StandInControl.failNextInit(4711);
        initMi();
        assertFalse(AdInitState.getInstance().isReady());
        Map<String, String> point = server.await("cv", "初始化失败4711", 10000);
        assertNotNull(point);
        assertEquals("point", point.get("ck"));

        // A second attach, without queuing another failure, brings the state to ready.
        ProviderFactory.getInstance().createCustomProxy().attachBaseContext(app());
        assertTrue(AdInitState.getInstance().isReady());
    }

    @Test
    public void bidAdEventReachesTheServerWithTheBaseKeys() {
        // The reported mi key carries this ANDROID_ID.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "rpt-dev-ad");
        // The bid report also carries 250 and 99; ex comes back as "250".
        AdEventReporter.reportAdEvent(app(), "3", "rpt-post-bid", true, "RT", "rpt-app", "rpt-cat", 250, 99);

        Map<String, String> r = server.await("et", "RT0122", 10000);
        assertNotNull(r);
        assertEquals("adevent", r.get("api"));
        assertEquals("250", r.get("ex"));
        assertEquals("rpt-post-bid", r.get("ak"));
        assertEquals("rpt-app", r.get("so"));
        assertEquals("rpt-cat", r.get("ci"));
        assertEquals("1", r.get("cp"));
        assertEquals("10001", r.get("ap"));
        assertEquals("rpt-dev-ad", r.get("mi"));
        assertEquals(DeviceIdUtil.getSessionId(app()), r.get("si"));
        // timestamp, then sequence (6), launch count (4) and foreground seconds (5)
        assertTrue(r.get("ms"), r.get("ms").matches("\\d{13}\\d{6}\\d{4}\\d{5}"));
    }

    @Test
    public void plainAdEventCarriesItsTypeAndCustomEventIsLogupc() {
        // A report without bid values: ex carries the event type "4".
        AdEventReporter.reportAdEvent(app(), "4", "rpt-post-plain", false, "RT", "rpt-app", "rpt-cat");
        Map<String, String> ad = server.await("et", "RT0004", 10000);
        assertNotNull(ad);
        assertEquals("4", ad.get("ex"));
        assertEquals("rpt-post-plain", ad.get("ak"));

        // A custom event is sent with api "logupc", its name as ck and its value as cv.
        ProgressReport.reportCustomEvent(app(), "rpt_event", "rpt-value");
        Map<String, String> custom = server.await("ck", "rpt_event", 10000);
        assertNotNull(custom);
        assertEquals("logupc", custom.get("api"));
        assertEquals("rpt-value", custom.get("cv"));
        assertEquals("10001", custom.get("ap"));
    }

    @Test
    public void deviceInfoIsSentOnceAndVmFlagsOnEveryCall() {
        ContentResolver cr = app().getContentResolver();
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "rpt-dev-1");
        // Developer settings on and ADB off give the flags "dev:1_usb:0@0".
        Settings.Global.putInt(cr, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        new DeviceReporter().reportDeviceInfo(app());
        Map<String, String> ua = server.await("ck", "SDK_UA", 10000);
        assertNotNull(ua);
        // The UA has five fields separated by "|": the fourth is the ANDROID_ID and the last the
        // screen size as width x height, both above zero.
        assertTrue(ua.get("cv"), ua.get("cv").matches("[^|]+\\|[^|]+\\|[^|]+\\|rpt-dev-1\\|[1-9]\\d*x[1-9]\\d*"));
        assertNotNull(server.await("cv", "dev:1_usb:0@0", 10000));

        // A second UA would carry the new id, so it is told apart from the first.
        Settings.Secure.putString(cr, Settings.Secure.ANDROID_ID, "rpt-dev-2");
        Settings.Global.putInt(cr, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        Settings.Global.putInt(cr, Settings.Global.ADB_ENABLED, 1);
        new DeviceReporter().reportDeviceInfo(app());
        assertNotNull(server.await("cv", "dev:0_usb:1@0", 10000));
        // Within 1000 ms no second UA arrives: the device info goes out once, and only the flags
        // come again.
        assertNull(server.await("cv", ua.get("cv").replace("rpt-dev-1", "rpt-dev-2"), 1000));
    }

    @Test
    public void preConfigIsCachedAndThirdLoginSkipsXiaomiInit() throws Exception {
        // The server answers the pre-config request with thirdLogin 1.
        server.setPreConfig("{\"preConfig\":{\"thirdLogin\":1}}");
        try {
            PreConfigEntry entry = preload();
            assertEquals(1, entry.getPreConfig().getInt("thirdLogin"));
            // The loaded pre-config is also cached in GlobalEntryHolder.
            assertEquals(1, GlobalEntryHolder.getInstance().useThirdLogin());
            Map<String, String> request = server.await("api", "preconfig", 10000);
            // The pre-config request carries the app's package name as pk.
            assertEquals(app().getPackageName(), request.get("pk"));

            initMi();
            // With third login set, init leaves the Xiaomi SDK not ready.
            assertFalse(AdInitState.getInstance().isReady());
        } finally {
            // Clears the cached pre-config so later tests start without third login.
            GlobalEntryHolder.getInstance().cachePreConfig(null);
        }
    }

    @Test
    public void preConfigFailuresCallBackWithoutAnEntry() throws Exception {
        // A body that is not JSON gives a callback without an entry, as does an unreachable server
        // below.
        server.setPreConfig("not json");
        assertNull(preload());
        server.stop();
        try {
            assertNull(preload());
        } finally {
            // The static server field gets the newly started server, so later tests use a running
            // one.
            server = SdkTestSupport.startServer();
        }
    }
}
