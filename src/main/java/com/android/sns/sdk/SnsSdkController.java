/*
 * Singleton that starts the SDK. initWithCallback stores the application context, registers the
 * init callback and starts waiting for an OAID with a 5-second timeout. It then loads channel
 * plugins asynchronously, reports device info and requests agreements. Whichever comes first, the
 * OAID arriving or the timeout firing, clears the config-pending state in SdkStateManager. init
 * separately builds a MessageConfigResolver and registers it with the event dispatcher.
 */
package com.android.sns.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.base.oaid.OAIDHelper;

public class SnsSdkController {

    private MessageConfigResolver configResolver;

    private static final String TAG = "SnsSDKCtrl";

    /**
     * Set once by the timeout message and never reset. After that, late OAID updates no longer
     * touch the pending state.
     */
    private boolean timeoutFired = false;

    private Context appContext;

    private final int oaidTimeout = 1;

    /**
     * Runs on the main looper. A message with what == oaidTimeout means the OAID did not arrive in time:
     * config stops pending, and later OAID updates leave it alone.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && msg.what == oaidTimeout) {
                timeoutFired = true;
                SdkStateManager.getInstance().setConfigPending(false);
            }
        }
    };

    private SnsSdkController() {
    }

    public static class SingletonHolder {
        /**
         * Created eagerly when the holder class loads, so every getInstance call returns the same
         * controller.
         */
        private static volatile SnsSdkController instance = new SnsSdkController();

        private SingletonHolder() {
        }

        public static SnsSdkController getInstance() {
            return instance;
        }
    }

    public static SnsSdkController getInstance() {
        return SnsSdkController.SingletonHolder.getInstance();
    }

    public void init(Context context) {
        this.appContext = context;
        configResolver = new MessageConfigResolver(context);
        EventDispatcher.getInstance().register(configResolver);
    }

    public void initWithCallback(final Context context, final InitCallback initCallback) {
        // The application context must be stored before initInternal, because the OAID and
        // agreement steps read appContext rather than the passed context.
        this.appContext = context.getApplicationContext();
        initInternal(context, initCallback);
    }

    private void initInternal(final Context context, final InitCallback initCallback) {
        SdkStateManager.getInstance().setInitCallback(initCallback);
        initOaidWithTimeout();

        ActivityPlugin.ActivityCallback channelCallback = new ActivityPlugin.ActivityCallback() {
            @Override
            public void onChannelInitDone(boolean block) {
                // The block result is forwarded to the caller only once a response cache exists.
                // Until then it is recorded only in SdkStateManager.
                SdkStateManager.getInstance().updateBlockState(true, block);
                if (GlobalEntryHolder.getInstance().getResponseCache() != null) {
                    initCallback.onBlockResult(block);
                }
            }
        };

        PluginLoader.loadPluginsAsyncWithListener(channelCallback);

        new DeviceReporter().reportDeviceInfo(context);
        AgreementRequester.request(appContext);
    }

    private void initOaidWithTimeout() {
        // The timeout is queued before the OAID request starts, so a fast OAID answer can still
        // find the message and remove it.
        timeoutHandler.sendEmptyMessageDelayed(oaidTimeout, 5000L);
        OAIDHelper.initOAID(appContext, new OAIDHelper.IOaidUpdate() {
            @Override
            public void update(String oaid) {
                if (timeoutHandler != null && timeoutHandler.hasMessages(oaidTimeout)) {
                    timeoutHandler.removeMessages(oaidTimeout);
                }
                if (!timeoutFired) {
                    SdkStateManager.getInstance().setConfigPending(false);
                }
            }
        });
    }

    public interface InitCallback {
        void onInitDone(boolean success);

        void onBlockResult(boolean block);
    }
}
