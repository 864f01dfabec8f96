package com.android.sns.sdk;

/**
 * Process-wide command relay, created eagerly in the holder.
 */
public final class PluginLoader2
{

    public interface LoadCallback
    {
        void onLoaded();
    }

    public interface CommandListener
    {
        void onCommand(String... args);
    }

    private LoadCallback loadCallback = new LoadCallback()
    {
        @Override
        public void onLoaded()
        {
        }
    };

    public static PluginLoader2 getInstance()
    {
        return PluginLoaderHolder.getLoaderInstance();
    }

    private PluginLoader2()
    {
    }

    private static final String PLUGIN_LOADER_TAG = "PluginLoader";

    public static class PluginLoaderHolder
    {
        private static volatile PluginLoader2 instance = new PluginLoader2();

        public static PluginLoader2 getLoaderInstance()
        {
            return instance;
        }

        private PluginLoaderHolder()
        {
        }
    }

    private CommandListener commandListener;

    public PluginLoader2 setCommandListener(CommandListener commandListener)
    {
        // Replaces any earlier listener. Returns this for chaining.
        this.commandListener = commandListener;
        return this;
    }

    /**
     * Relays the plugin names to the command listener.
     */
    public void load(String... names)
    {
        sendCommand(names);
    }

    public void sendCommand(String... strings)
    {
        // With no listener set, the command is dropped.
        if (commandListener != null)
        {
            commandListener.onCommand(strings);
        }
    }
}
