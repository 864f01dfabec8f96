/*
 * Callbacks for application and activity attachment, plus a name for the implementer.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;

public interface SdkLifecycle {
    void onApplicationAttached(Application application);

    void onActivityAttached(Activity activity);

    String getName();
}
