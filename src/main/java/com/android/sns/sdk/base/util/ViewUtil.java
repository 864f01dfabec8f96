package com.android.sns.sdk.base.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View helpers.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Detaches the view from its parent on the activity's UI thread (at once when already on it).
     * Without an activity the view is detached directly on the calling thread.
     */
    public static void removeFromParent(Activity activity, final View view) {
        if (view == null) {
            return;
        }
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                ViewParent parent = view.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }
            }
        };
        if (activity != null) {
            activity.runOnUiThread(remove);
        } else {
            remove.run();
        }
    }
}
