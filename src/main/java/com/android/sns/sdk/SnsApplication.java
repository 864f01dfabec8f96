package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.android.sns.sdk.base.manager.ContextManager;

/**
 * The SDK's Application, named in the manifest: it starts the SDK and loads its plugins.
 */
public class SnsApplication extends Application {

    /**
     * Set to let the channel login flow run once more.
     */
    public static boolean restartPending = false;

    private static SnsApplication instance;

    public static SnsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ContextManager.getInstance().setApplication(this);
        registerActivityLifecycleCallbacks(ActivityLifecycleDispatcher.getInstance());
        NetConfig.init();
        SnsSdkController.getInstance().init(this);
        PluginLoader.loadPluginsAsync();
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * Finishes every activity of the game that is still alive.
     */
    public void finishGameActivities() {
        for (Activity activity : ActivityLifecycleDispatcher.getInstance().getLiveActivities()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
