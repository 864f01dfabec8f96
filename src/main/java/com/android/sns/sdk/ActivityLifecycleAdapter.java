/*
 * Supplies empty versions of seven activity lifecycle callbacks, so a subclass overrides only the
 * events it needs and every other event does nothing.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.os.Bundle;

public class ActivityLifecycleAdapter {
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
