/*
 * Declares setup hooks for the application's creation, its custom initialization and attaching its
 * base context.
 */
package com.android.sns.sdk;

import android.app.Application;
import android.content.Context;

public interface AppInitializer {
    void onAppCreate(Context application);

    void initCustomApplication(Application application);
    void attachBaseContext(Context base);
}
