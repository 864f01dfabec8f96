/*
 * Both async-named entry points install a listener on the single shared instance and then call
 * load. load hands the advert and login plugin names straight back to that listener on the same
 * thread. The listener then either initializes each named plugin with the application, or binds it
 * to the currently active activity with a block callback, and afterwards reports a progress point.
 * Because commandListener is a single field, each call replaces the previous listener, and load
 * does nothing if none was set.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.constant.GlobalConstants;

/**
 * Entry point for attaching the advert and login plugins, to the application or to the active
 * activity. Its one instance, created eagerly in the holder, relays the plugin names as a command.
 */
public class PluginLoader {

    private static final String pluginManagerTag = "PluginRemoteManager";

    public static final String advertPluginName = GlobalConstants.ADVERT_PLUGIN_REMOTE;

    public static final String loginPluginName = GlobalConstants.LOGIN_PLUGIN_REMOTE;

    /**
     * Plugin names come back from the relay via onCommand; each found plugin is attached to
     * the application, then completion is reported.
     */
    public static void loadPluginsAsync() {
        // Runs synchronously: the listener set here is invoked inside load before this method
        // returns.
        getInstance()
                .setCommandListener(new CommandListener() {
                    @Override
                    public void onCommand(String... pluginNames) {
                        loadPlugins(pluginNames);
                        ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "加载插件完成...");
                    }
                })
                .load(advertPluginName, loginPluginName);
    }

    public static void loadPlugins(String[] plugins) {
        initPlugins(plugins);
    }

    public static void loadPluginsWithListener(ActivityPlugin.ActivityCallback activityCallback, String[] plugins) {
        initPluginsForActivity(activityCallback, plugins);
    }

    public static void loadPluginsAsyncWithListener(final ActivityPlugin.ActivityCallback callback) {
        getInstance()
                .setCommandListener(new CommandListener() {
                    @Override
                    public void onCommand(String... pluginNames) {
                        loadPluginsWithListener(callback, pluginNames);
                        ProgressReport.reportCustomEventNewPoint(ContextManager.getInstance().getApplicationContext(), "加载插件完成...");
                    }
                })
                .load(advertPluginName, loginPluginName);
    }

    private static void initPlugins(String... pluginNames) {
        // A null or empty list returns without doing anything; names with no registered plugin are
        // skipped.
        if (null == pluginNames || pluginNames.length <= 0) return;
        for (String pluginName : pluginNames) {
            AdvertCtrlApi advertCtrlApi = PluginCtrlManager.getPlugin(pluginName);
            if (null != advertCtrlApi) {
                advertCtrlApi.init(ContextManager.getInstance().getApplication());
            }
        }
    }

    /**
     * Points both plugins at the game activity held by ContextManager, skipping any plugin that is
     * not found.
     */
    public static void checkPlugins() {
        String[] pluginNames = new String[]{
                advertPluginName,
                loginPluginName,
        };
        for (String pluginName : pluginNames) {
            AdvertCtrlApi advertCtrlApi = PluginCtrlManager.getPlugin(pluginName);
            if (null != advertCtrlApi) {
                advertCtrlApi.onActivityChanged(ContextManager.getInstance().getGameActivity());
            }
        }
    }

    private static void initPluginsForActivity(final ActivityPlugin.ActivityCallback activityCallback, String... pluginNames) {
        if (null == pluginNames || pluginNames.length <= 0) return;
        for (String pluginName : pluginNames) {
            AdvertCtrlApi apiCtrlApi = PluginCtrlManager.getPlugin(pluginName);
            // The active activity is read again for each plugin; if it is null, that plugin gets
            // neither the activity nor the callback.
            Activity activity = ContextManager.getInstance().getActiveActivity();
            if (null != activity && null != apiCtrlApi) {
                apiCtrlApi.onActivityChanged(activity);
                // Only plugins that implement ActivityPlugin receive the block callback; the
                // others are only told about the activity.
                if (apiCtrlApi instanceof ActivityPlugin) {
                    ((ActivityPlugin) apiCtrlApi).setBlockListener(activityCallback);
                }
            }
        }
    }

    public interface LoadCallback {
        void onLoaded();
    }

    public interface CommandListener {
        void onCommand(String... args);
    }

    private LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onLoaded() {
        }
    };

    public static PluginLoader getInstance() {
        return PluginLoaderHolder.getLoaderInstance();
    }

    private PluginLoader() {
    }

    private static final String PLUGIN_LOADER_TAG = "PluginLoader";

    public static class PluginLoaderHolder {
        /**
         * Initialized when the holder class is first used, which happens on the first getInstance
         * call.
         */
        private static volatile PluginLoader instance = new PluginLoader();

        public static PluginLoader getLoaderInstance() {
            return instance;
        }

        private PluginLoaderHolder() {
        }
    }

    /**
     * Shared by every caller of the singleton, so the most recent setCommandListener call wins.
     */
    private CommandListener commandListener;

    /**
     * Returns this so the listener can be set and load called in one chain.
     */
    public PluginLoader setCommandListener(CommandListener commandListener) {
        this.commandListener = commandListener;
        return this;
    }

    /**
     * Relays the plugin names to the command listener.
     */
    public void load(String... names) {
        sendCommand(names);
    }

    /**
     * Without a listener, the names are dropped.
     */
    public void sendCommand(String... strings) {
        if (commandListener != null) {
            commandListener.onCommand(strings);
        }
    }
}
