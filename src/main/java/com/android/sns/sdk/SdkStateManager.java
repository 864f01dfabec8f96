/*
 * Runs the SDK's config fetch and init outcome as a singleton whose fields are guarded by its own
 * lock. Calling setConfigPending(false) starts the first request, and retryConfig asks again only
 * after that and only while nothing is cached. The request runs on a work task, which also parses
 * the body, and onConfig is posted back through SDKTaskManager with no delay. A block result
 * stored earlier by updateBlockState is passed on after a successful init. The callback is read
 * when the config arrives, so it must be set before then to hear the outcome.
 */
package com.android.sns.sdk;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.task.SDKTaskManager;

import java.io.IOException;

/**
 * The SDK's init state: config is asked for once the OAID step stops it pending; when it arrives it
 * is cached and handed to the plugins, init is done, and the InitCallback hears it, followed by the
 * channel's block result if that came first.
 */
public class SdkStateManager {

    private static final SdkStateManager INSTANCE = new SdkStateManager();

    private SnsSdkController.InitCallback initCallback;
    /**
     * Starts true, so no request is made until setConfigPending(false) is called.
     */
    private boolean configPending = true;
    /**
     * True from the start of a request until onConfig runs, so requests never overlap.
     */
    private boolean requesting;
    private boolean hasBlockResult;
    private boolean block;

    private SdkStateManager() {
    }

    public static SdkStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setInitCallback(SnsSdkController.InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public synchronized void setConfigPending(boolean pending) {
        configPending = pending;
        if (!pending) {
            requestConfig();
        }
    }

    /**
     * Asks again while no config is cached, unless the first request is still pending.
     */
    public synchronized void retryConfig() {
        if (!configPending && GlobalEntryHolder.getInstance().getResponseCache() == null) {
            requestConfig();
        }
    }

    public synchronized void updateBlockState(boolean hasResult, boolean block) {
        this.hasBlockResult = hasResult;
        this.block = block;
    }

    private void requestConfig() {
        // Both callers hold the instance lock, so this check and the flag set below cannot race.
        if (requesting) {
            return;
        }
        requesting = true;
        final String url = ConfigRequestTask.buildUrl(
                RequestParams.buildAdConfParams(ContextManager.getInstance().getApplicationContext()));
        SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    // On an IO failure the body stays null, and parse turns that into a null
                    // entry, so a failed fetch ends as a failed init.
                    body = ConfigRequestTask.fetch(new HttpRequest(url, HttpRequest.METHOD_GET));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final SDKResponseEntry entry = SDKResponseEntry.parse(body);
                SDKTaskManager.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onConfig(entry);
                    }
                }, 0);
            }
        });
    }

    private void onConfig(SDKResponseEntry entry) {
        SnsSdkController.InitCallback callback;
        boolean forwardBlock;
        boolean blockGame;
        // State is copied under the lock, so the plugin setup and the callbacks below run without
        // holding the manager's lock.
        synchronized (this) {
            requesting = false;
            callback = initCallback;
            forwardBlock = hasBlockResult;
            blockGame = block;
        }
        // A null entry leaves the cache untouched and reports failure. requesting is already
        // cleared, so a later retryConfig can ask again.
        if (entry == null) {
            if (callback != null) {
                callback.onInitDone(false);
            }
            return;
        }
        GlobalEntryHolder.getInstance().setResponseCache(entry);
        AdvertPlugsController.getInstance().onResponse(entry);
        LoginPluginManager.getInstance().initChannel(entry);
        GlobalEntryHolder.getInstance().setSdkInitDone(true);
        if (callback != null) {
            callback.onInitDone(true);
            if (forwardBlock) {
                callback.onBlockResult(blockGame);
            }
        }
    }
}
