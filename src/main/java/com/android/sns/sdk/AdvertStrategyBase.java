package com.android.sns.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.sns.sdk.ab.entry.APCEntry;
import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.StrategyEntry;
import com.android.sns.sdk.base.util.TimerUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A trigger that repeats after a cooling period until a tag has been triggered maxCount times.
 * Counts are stored per tag (under strategyTag + "." + tag) and so survive restarts; subclasses
 * decide whether the strategy runs, its limits, the new-day reset and who handles a trigger.
 */
public abstract class AdvertStrategyBase {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // minimum spacing (ms) between two triggers of a tag
    private final Map<String, Long> tagCoolingTimes = new HashMap<>();
    // elapsedRealtime of the last trigger of a tag
    private final Map<String, Long> lastTriggerTimes = new HashMap<>();
    private final Runnable triggerTask = new Runnable() {
        @Override
        public void run() {
            trigger();
        }
    };
    private volatile boolean started = false;
    private volatile int maxCount = 0;
    private volatile long coolingPeriod = 0;
    private volatile String strategyTag = "";

    public AdvertStrategyBase() {
    }

    public abstract boolean isEnabled(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry entry);

    public abstract int getMaxCount(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry entry);

    public abstract int getCoolingSeconds(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry entry);

    /**
     * Called on every start, after TimerUtil.checkDay, to reset counts on a new day.
     */
    public abstract void checkNewDay();

    public abstract ClipboardListener getTriggerListener();

    /**
     * Starts the strategy when it is enabled and a tag given a cooling time is still below the
     * maximum count (counts are stored, so a restart does not trigger past it): the first trigger
     * comes after one cooling period.
     */
    public void start(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry entry,
                      String strategyTag) {
        this.strategyTag = strategyTag;
        TimerUtil.checkDay(getContext());
        checkNewDay();
        if (!isEnabled(config, advert, strategy, entry)) {
            return;
        }
        maxCount = getMaxCount(config, advert, strategy, entry);
        coolingPeriod = getCoolingSeconds(config, advert, strategy, entry) * 1000L;
        if (isCountReached()) {
            return;
        }
        started = true;
        scheduleNext();
    }

    /**
     * Stops scheduling triggers; the listener's onCancel is not called.
     */
    public void cancel() {
        started = false;
        mainHandler.removeCallbacks(triggerTask);
    }

    public boolean isStarted() {
        return started;
    }

    public void setCoolingTime(long coolingMs, String tag) {
        tagCoolingTimes.put(tag, coolingMs);
    }

    /**
     * Started, below the maximum count for the tag, and the tag's cooling time has passed since
     * its last trigger.
     */
    public boolean isAvailable(String tag) {
        return started && getTriggerCount(tag) < maxCount && isCooledDown(tag);
    }

    public int getTriggerCount(String tag) {
        return PluginStatsReporter.getCount(getContext(), countKey(tag));
    }

    private void trigger() {
        if (!started) {
            return;
        }
        final ClipboardListener listener = getTriggerListener();
        listener.onTrigger(new ClipboardListener.Event() {
            @Override
            public void onComplete(String tag) {
                onTriggerComplete(listener, tag);
            }
        });
    }

    private void onTriggerComplete(ClipboardListener listener, String tag) {
        int count = PluginStatsReporter.addCount(getContext(), countKey(tag));
        lastTriggerTimes.put(tag, SystemClock.elapsedRealtime());
        if (count >= maxCount) {
            listener.onCancel();
        } else {
            scheduleNext();
        }
    }

    private void scheduleNext() {
        if (!started) {
            return;
        }
        mainHandler.removeCallbacks(triggerTask);
        mainHandler.postDelayed(triggerTask, coolingPeriod);
    }

    // every tag given a cooling time has been triggered maxCount times
    private boolean isCountReached() {
        for (String tag : tagCoolingTimes.keySet()) {
            if (getTriggerCount(tag) < maxCount) {
                return false;
            }
        }
        return !tagCoolingTimes.isEmpty();
    }

    private boolean isCooledDown(String tag) {
        Long last = lastTriggerTimes.get(tag);
        Long cooling = tagCoolingTimes.get(tag);
        return last == null || cooling == null || SystemClock.elapsedRealtime() - last >= cooling;
    }

    private String countKey(String tag) {
        return strategyTag + "." + tag;
    }

    private static Context getContext() {
        return SnsApplication.getInstance().getContext();
    }
}
