package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;

/**
 * A plugin controller that PluginLoader attaches to the application and to the active activity.
 */
public interface AdvertCtrlApi {
    void init(Application application);

    void onActivityChanged(Activity activity);
}
