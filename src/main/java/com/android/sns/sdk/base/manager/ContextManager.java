/*
 * A singleton that holds the application strongly and three activities through weak references, so
 * tracking an activity never keeps it alive after it finishes. Lifecycle events set the
 * references. Creation makes an activity the top one, and resume makes it both active and top.
 * Pause clears active only when it is the same activity, and destruction clears each reference
 * that still points to it. Any activity getter can return null before the first event or once its
 * activity has been collected.
 */
package com.android.sns.sdk.base.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.sns.sdk.base.constants.BaseJniConstants;

import java.lang.ref.WeakReference;

/**
 * Tracks the application and its activities: the resumed one, the top one and the game's own
 * activity (the class BaseJniConstants.UNITY_ACTIVITY_NAME names). Fed by ActivityLifecycleDispatcher.
 */
public class ContextManager {

    private static final ContextManager INSTANCE = new ContextManager();

    private Application application;
    /**
     * Each reference starts empty rather than null, so the getters can call get() without a null
     * check.
     */
    private WeakReference<Activity> activeActivity = new WeakReference<>(null);
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private WeakReference<Activity> gameActivity = new WeakReference<>(null);

    private ContextManager() {
    }

    public static ContextManager getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Context getApplicationContext() {
        return application != null ? application.getApplicationContext() : null;
    }

    /**
     * The resumed activity, null while none is resumed.
     */
    public Activity getActiveActivity() {
        return activeActivity.get();
    }

    /**
     * The activity resumed last that is not destroyed yet.
     */
    public Activity getTopActivity() {
        return topActivity.get();
    }

    public Activity getGameActivity() {
        return gameActivity.get();
    }

    public void onActivityCreated(Activity activity) {
        topActivity = new WeakReference<>(activity);
        // The match is on the exact class name, so a subclass of the game activity is not recorded
        // as the game.
        if (BaseJniConstants.UNITY_ACTIVITY_NAME.equals(activity.getClass().getName())) {
            gameActivity = new WeakReference<>(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        activeActivity = new WeakReference<>(activity);
        topActivity = new WeakReference<>(activity);
    }

    public void onActivityPaused(Activity activity) {
        if (activeActivity.get() == activity) {
            activeActivity = new WeakReference<>(null);
        }
    }

    public void onActivityDestroyed(Activity activity) {
        // Destruction reuses the pause check, so an activity destroyed without a pause first still
        // stops being active.
        onActivityPaused(activity);
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
        if (gameActivity.get() == activity) {
            gameActivity = new WeakReference<>(null);
        }
    }
}
