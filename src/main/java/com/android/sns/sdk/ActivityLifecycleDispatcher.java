/*
 * Fans out the application's activity lifecycle callbacks. Each event first updates ContextManager
 * (created, resumed, paused, destroyed) or AppStatsProvider (started, stopped), then goes to the
 * listeners registered under that activity's exact class name. A weakly held set tracks activities
 * created and not yet destroyed. Listeners sit in copy-on-write lists, so dispatch can iterate
 * while another thread adds.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.sns.sdk.base.manager.ContextManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application's activity lifecycle callbacks: they keep ContextManager and the usage stats up
 * to date and pass each event on to the listeners added for that activity's class name.
 */
public class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

    private static final ActivityLifecycleDispatcher INSTANCE = new ActivityLifecycleDispatcher();

    private final Map<String, List<ActivityLifecycleAdapter>> listeners = new ConcurrentHashMap<>();

    /**
     * Weak keys let an activity whose destroy event never arrives still be collected. Every access
     * is synchronized on this, because WeakHashMap is not thread-safe.
     */
    private final Set<Activity> liveActivities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private ActivityLifecycleDispatcher() {
    }

    public static ActivityLifecycleDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Keys are matched against activity.getClass().getName(). A subclass activity therefore does
     * not reach listeners registered under its parent class's name.
     */
    public void addListener(String activityClassName, ActivityLifecycleAdapter listener) {
        List<ActivityLifecycleAdapter> list = listeners.get(activityClassName);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(activityClassName, list);
        }
        // A listener already in this name's list is not added again, so it hears each event only
        // once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * The activities created and not destroyed yet.
     */
    public synchronized List<Activity> getLiveActivities() {
        // Returns a copy taken under the lock, so callers can iterate it while activities come and
        // go. Its order is unspecified.
        return new ArrayList<>(liveActivities);
    }

    private List<ActivityLifecycleAdapter> listenersOf(Activity activity) {
        List<ActivityLifecycleAdapter> list = listeners.get(activity.getClass().getName());
        // An activity with no listeners gets an empty list, so the dispatch loops need no null
        // check.
        return list != null ? list : Collections.<ActivityLifecycleAdapter>emptyList();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The activity is added before the listeners run, so a listener's onActivityCreated
        // already finds it in getLiveActivities.
        synchronized (this) {
            liveActivities.add(activity);
        }
        ContextManager.getInstance().onActivityCreated(activity);
        for (ActivityLifecycleAdapter listener : listenersOf(activity)) {
            listener.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppStatsProvider.getInstance().onActivityStarted(activity);
        for (ActivityLifecycleAdapter listener : listenersOf(activity)) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ContextManager.getInstance().onActivityResumed(activity);
        for (ActivityLifecycleAdapter listener : listenersOf(activity)) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ContextManager.getInstance().onActivityPaused(activity);
        for (ActivityLifecycleAdapter listener : listenersOf(activity)) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppStatsProvider.getInstance().onActivityStopped(activity);
        for (ActivityLifecycleAdapter listener : listenersOf(activity)) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (ActivityLifecycleAdapter listener : listenersOf(activity)) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activity is removed before ContextManager and the listeners are told, so they no
        // longer find it among the live activities.
        synchronized (this) {
            liveActivities.remove(activity);
        }
        ContextManager.getInstance().onActivityDestroyed(activity);
        for (ActivityLifecycleAdapter listener : listenersOf(activity)) {
            listener.onActivityDestroyed(activity);
        }
    }
}
