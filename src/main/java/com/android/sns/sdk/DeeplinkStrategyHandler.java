/*
 * Rotates through the packages listed in an APC entry, under a strategy limited by count and
 * cooling time. setEntryCooling stores the entry's package list and cooling time, and it must run
 * before any trigger, because the trigger reads that list. startEntry starts the strategy once and
 * seeds the launch count from it. Each strategy trigger picks the package at the current count,
 * records it with the advanced count, and reports completion. PkgStrategy derives enablement,
 * maximum count and cooling from the entry, falling back to defaults when the entry is null, and
 * hands the strategy this handler's trigger listener.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.ab.entry.APCEntry;
import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ApcPkgsEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;
import com.android.sns.sdk.ab.entry.StrategyEntry;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.base.util.TimerUtil;

import java.util.LinkedList;

public class DeeplinkStrategyHandler {
    private static final String TAG_HANDLER = "DeeplinkAppStrategyHandle";
    private static final String TAG_APP = "dpApp";
    /**
     * Key under which cooling time, availability and trigger count are kept; TAG_APP is used
     * instead for starting and for the daily reset.
     */
    private String appTag = "deeplinApp";
    private ClipboardListener launchCallback = new AppLaunchCallback();
    private AdvertStrategyBase strategy;
    private LinkedList<ApcPkgsEntry> pkgs;
    /**
     * Seeded from the strategy's stored trigger count on first start, then advanced once per
     * recorded package.
     */
    private int launchCount = 0;
    private APCEntry currentEntry;

    public DeeplinkStrategyHandler() {
        strategy = new PkgStrategy();
    }


    public void setEntryCooling(APCEntry entry) {
        pkgs = entry.getPkgs();
        // The entry gives seconds, and they are converted to milliseconds here: 30 becomes 30000.
        strategy.setCoolingTime(entry.getCooling() * 1000L, appTag);
    }

    public void startEntry(APCEntry entry) {
        currentEntry = entry;
        // A strategy that is already running is not restarted, so the count is reseeded only on
        // first start, while currentEntry is replaced on every call.
        if (!strategy.isStarted()) {
            strategy.start(null, null, null, entry, TAG_APP);
            launchCount = strategy.getTriggerCount(appTag);
        }
    }

    public void stop() {
        if (strategy != null) {
            strategy.cancel();
        }
    }

    public boolean isRunning() {
        return currentEntry != null && strategy.isAvailable(appTag);
    }

    public class AppLaunchCallback implements ClipboardListener {
        private AppLaunchCallback() {
        }

        @Override
        public void onTrigger(final ClipboardListener.Event event) {
            String pkg;
            // cycle through the configured packages
            if (getLaunchCount() < getPkgs().size()) {
                pkg = getPkgs().get(getLaunchCount()).getPkg();
            } else {
                int i = getLaunchCount() % getPkgs().size();
                pkg = getPkgs().get(i).getPkg();
            }
            if (StringUtil.isNotEmptyString(pkg)) {
                // The count advances before recording, so the recorded value is one past the index
                // used. A blank package name leaves the count unchanged, so the same slot is
                // picked again.
                nextLaunchCount();
                AppUsageRecorder.record(pkg, getLaunchCount());
            }
            // Completion is reported under appTag whether or not a package was recorded.
            event.onComplete(getAppTag());
        }

        @Override
        public void onCancel() {
            // Cancelling this listener cancels the whole strategy.
            if (getStrategy() != null) {
                getStrategy().cancel();
            }
        }
    }

    private int getLaunchCount() {
        return launchCount;
    }

    private int nextLaunchCount() {
        return launchCount++;
    }

    private ClipboardListener getLaunchCallback() {
        return launchCallback;
    }

    private String getAppTag() {
        return appTag;
    }

    private AdvertStrategyBase getStrategy() {
        return strategy;
    }

    private LinkedList<ApcPkgsEntry> getPkgs() {
        return pkgs;
    }



    public class PkgStrategy extends AdvertStrategyBase {
        private PkgStrategy() {
        }

        @Override
        public boolean isEnabled(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry entry) {
            // Enabled only for an entry with at least one package.
            return entry != null && entry.getPkgs() != null && entry.getPkgs().size() > 0;
        }

        @Override
        public int getMaxCount(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry entry) {
            // Without an entry the strategy allows one trigger, and getCoolingSeconds below uses
            // ten seconds.
            return entry != null ? entry.getCount() : 1;
        }

        @Override
        public int getCoolingSeconds(ConfigEntry config, AdvertEntry advert, StrategyEntry strategy, APCEntry entry) {
            return entry != null ? entry.getCooling() : 10;
        }

        @Override
        public void checkNewDay() {
            // On a new day the count stored under TAG_APP is reset through the stats reporter.
            if (TimerUtil.isNewDay) {
                PluginStatsReporter.resetCount(SnsApplication.getInstance().getContext(), TAG_APP);
            }
        }

        @Override
        public ClipboardListener getTriggerListener() {
            // Ties the strategy's triggers back to this handler's package rotation.
            return getLaunchCallback();
        }
    }
}
