/*
 * Routes game messages to a channel login plugin that bindRemoteCtrl creates by reflection. Login,
 * recommendation, game center, store, comment and exit requests are forwarded to that plugin and
 * do nothing while it is unbound. init registers GameMessageRouter with EventDispatcher only when
 * the plugin already exists, so bindRemoteCtrl must run before init for messages to arrive. The
 * channel's init result is buffered in pendingBlock and channelNeedBlock until a block listener is
 * set. startLoginFlow runs once, unless SnsApplication.restartPending allows another run.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.sns.sdk.ab.entry.GlobalEntryHolder;
import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.activity.UserLoginActivity;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

public final class LoginPluginManager implements ChannelPluginApi, ActivityPlugin {

    private static final String LOG_TAG = "LoginPlugsCtrl";

    private Application application;

    /**
     * Set at most once, inside the synchronized block of bindRemoteCtrl; while it is null, every
     * channel call in this class is skipped.
     */
    private volatile ChannelPlugin channelCtrl;

    private String sceneId; // record scene id

    /**
     * Set when the channel finishes init before any listener exists, and never cleared afterwards,
     * so every later setBlockListener call replays the stored result.
     */
    private boolean pendingBlock;

    /**
     * The last needBlock value the channel reported through onInitDone.
     */
    private boolean channelNeedBlock;

    /**
     * Guards startLoginFlow so that repeated CHANNEL_LOGIN messages start only one login.
     */
    private volatile boolean reported;
    private ActivityCallback blockListener;

    private MessageHandler messageHandler;

    public static LoginPluginManager getInstance() {
        return LoginPluginManager.InstanceHolder.getInstance();
    }

    private LoginPluginManager() {
        messageHandler = new GameMessageRouter();
        pendingBlock = false;
        channelNeedBlock = false;
        reported = false;
        // Starting scene id. exitGame only stops early when the id equals "1008", so
        // with this default the exit flow runs.
        sceneId = MessageTranslator.DefiniteMsg.RETURN_FORM_FIRST_SCENE.getMessageID();
    }

    public static class InstanceHolder {
        private static volatile LoginPluginManager instance = new LoginPluginManager();

        private InstanceHolder() {
        }

        public static LoginPluginManager getInstance() {
            return instance;
        }
    }

    @Override
    public void init(Application app) {
        // The application is stored even when no plugin is bound, because startLoginFlow later
        // uses it for reporting and channel matching.
        LoginPluginManager.this.application = app;
        if (channelCtrl != null) {
            channelCtrl.onApplicationAttached(app);
            EventDispatcher.getInstance().register(messageHandler);
        }
    }

    @Override
    public void onActivityChanged(Activity activity) {
        if (channelCtrl != null) {
            channelCtrl.onActivityAttached(activity);
        }
    }

    /**
     * loginCb is passed straight to the channel; startLoginFlow calls this with null.
     */
    public void login(final Activity gActivity, LoginCallback loginCb) {
        if (channelCtrl != null) {
            channelCtrl.channelLogin(gActivity, loginCb);
        }
    }

    /**
     * These open methods return silently before SDK init is done, as well as when no plugin is
     * bound.
     */
    public void openMoreRecommend(final Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone()) {
            return;
        }

        if (channelCtrl != null) {
            channelCtrl.showMoreRecommend(activity);
        }
    }

    public void openGameCenter(final Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone()) {
            return;
        }


        if (channelCtrl != null) {
            channelCtrl.toGameCenter(activity);
        }
    }

    public void openAppStore(final Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone()) {
            return;
        }

        if (channelCtrl != null) {
            channelCtrl.toChannelAppStore(activity);
        }
    }

    /**
     * A listener registered after the channel init has finished receives the buffered result
     * straight away.
     */
    @Override
    public void setBlockListener(ActivityCallback listener) {
        blockListener = listener;
        if (pendingBlock) {
            notifyBlockListener(channelNeedBlock);
        }
    }

    private void notifyBlockListener(boolean needBlock) {
        if (blockListener != null) {
            blockListener.onChannelInitDone(needBlock);
        }
    }

    private void finishGameActivities() {
        SnsApplication.getInstance().finishGameActivities();
    }

    /**
     * Example: the first CHANNEL_LOGIN sets reported and proceeds, and a second one returns here.
     * If restartPending is true, one more run is allowed and the flag is cleared, so each restart
     * permits a single extra login.
     */
    private void startLoginFlow() {
        // 只处理一次，除非 restartPending 被置位
        if (reported && !SnsApplication.restartPending) {
            return;
        }
        if (SnsApplication.restartPending) {
            SnsApplication.restartPending = false;
        }

        reported = true;

        ProgressReport.reportCustomEventNewPoint(LoginPluginManager.this.application,
                "游戏发送500");

        // Example: "9489" matches only the report check, so it reports and then takes the delayed
        // login screen path. "9606" both reports and logs in directly, and "9600" logs in directly
        // without reporting.
        boolean channel9606 = AppInfo.matchesChannel(application, "9606");
        boolean channel9489 = AppInfo.matchesChannel(application, "9489");


        boolean channel9600 = AppInfo.matchesChannel(application, "9600");
        if (channel9606 || channel9489) {
            ChannelReportHelper.report();
        }

        // 9606、9600 直接调用渠道登录，其余渠道延时打开登录界面
        if (channel9606 || channel9600) {
            login(ContextManager.getInstance().getGameActivity(), null);
        } else {
            scheduleLoginActivity();
        }
    }

    /**
     * The channel check and the dialog are posted with runOnUiThread, so they run on the
     * activity's UI thread whichever thread delivered the exit message.
     */
    private void exitWithConfirm(final Activity activity) {
        //渠道未处理退出时弹出退出对话框，确认后结束游戏activity
        if (channelCtrl != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!channelCtrl.channelExit(activity)) {
                        BaseSnsDialog.showExitDialog(activity, new NoOpListener() {
                            @Override
                            public void onComplete() {
                                super.onComplete();
                                LoginPluginManager.this.finishGameActivities();
                            }
                        });
                    }
                }
            });
        }
    }


    private void showChannelComment(final Activity activity) {
        if (channelCtrl != null) {
            channelCtrl.channelComment(activity);
        }
    }

    public void onLoginActivityResult(Activity activity, int requestCode, int resultCode,
                                      Intent data) {
        if (channelCtrl != null) {
            channelCtrl.channelLoginActivityResult(activity, requestCode, resultCode,
                    data);
        }
    }

    /**
     * responseEntry is dereferenced whenever a plugin is bound, so it must not be null then.
     */
    public void initChannel(SDKResponseEntry responseEntry) {
        if (channelCtrl != null) {
            channelCtrl.initLoginPluginCtrl(responseEntry.getGlobalConfig());
        }
    }

    /**
     * Synchronizing on the instance means concurrent callers create at most one plugin. If the
     * stub is null, or stub() returns something other than a ChannelPlugin, channelCtrl stays null
     * and a later call tries again.
     */
    public void bindRemoteCtrl() {
        synchronized (LoginPluginManager.this) {
            if (channelCtrl != null) {
                return;
            }

            Object remoteCtrl = null;
            IRemoteCtrlStub stub = (IRemoteCtrlStub) ReflectHelper
                    .createInstanceByName(GlobalConstants.LOGIN_PLUGIN_REMOTE,
                            new Class[0], new Object[0]);

            if (stub != null) {
                remoteCtrl = stub.stub();
            }

            if (remoteCtrl instanceof ChannelPlugin) {
                channelCtrl = (ChannelPlugin) remoteCtrl;
                channelCtrl.setChannelCallback(new ChannelCallback() {
                    @Override
                    public void onInitDone(boolean needBlock) {
                        channelNeedBlock = needBlock;
                        if (blockListener != null) {
                            blockListener.onChannelInitDone(channelNeedBlock);
                        } else {
                            pendingBlock = true;
                        }
                    }

                    @Override
                    public void onExit() {
                        ExitAdManager.getInstance().release();
                        LoginPluginManager.this.finishGameActivities();
                    }
                });
            }
        }
    }

    /**
     * Waits for the configured login time before opening UserLoginActivity. getLoginTS is in
     * seconds and is converted to milliseconds: a value of 3 gives 3000 ms. With no cached
     * response or no global config, the delay is 0.
     */
    private void scheduleLoginActivity() {
        long delay = 0;
        if (GlobalEntryHolder.getInstance().getResponseCache() != null
                && GlobalEntryHolder.getInstance().getResponseCache().getGlobalConfig() != null) {
            delay = GlobalEntryHolder.getInstance().getResponseCache().getGlobalConfig().getLoginTS()
                    * 1000;
        }
        Runnable gotoLogin = new Runnable() {
            @Override
            public void run() {
                // The game activity is looked up when the task runs, not when it is scheduled, so
                // it is the activity current after the delay.
                ActivityLauncher.startActivityOfClass(
                        ContextManager.getInstance().getGameActivity(), UserLoginActivity.class);
            }
        };
        SDKTaskManager.getInstance().postDelayed(gotoLogin, delay);
    }

    /**
     * accept decides which message keys this handler claims, and handle performs the action for a
     * claimed key on the current game activity.
     */
    public class GameMessageRouter implements MessageHandler {
        private GameMessageRouter() {
        }

        @Override
        public void handle(AdvertParams params) {
            if (params != null) {
                GameMessage message = params.getMessage();
                if (message != null) {
                    String key = message.getMessageKey();
                    MessageTranslator.DefiniteMsg msg = MessageTranslator.toDefiniteMsg(key);
                    switch (msg) {
                        case MORE_RECOMMEND_GAME:

                            openMoreRecommend(ContextManager.getInstance().getGameActivity());

                            break;
                        case CHANNEL_LOGIN:
                            startLoginFlow();
                            break;
                        case NOT_GAME_CENTER_START:

                            //游戏中心对应
                            openGameCenter(ContextManager.getInstance().getGameActivity());
                            break;
                        case LINK_STORE_COMMENT:

                            //应用商店对应
                            openAppStore(ContextManager.getInstance().getGameActivity());
                            break;
                        // Either scene message overwrites the previous value, so exitGame sees
                        // only the most recent scene.
                        case RETURN_FORM_FIRST_SCENE:
                        case RETURN_FORM_NORMAL_SCENE:
                            // Stores the enum's own message id, which exitGame compares
                            // with "1008".
                            sceneId = msg.getMessageID();
                            break;
                        case TOAST_FULL_STAR_COMMENT:
                            showChannelComment(ContextManager.getInstance().getGameActivity());
                            break;
                        case EXIT_GAME:
                            exitGame(ContextManager.getInstance().getGameActivity());
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public String getCallbackInfo(GameMessage message) {

            String agInfo =
                    AppInfoResolverHolder.resolve(SnsApplication.getInstance().getContext(), message);
            if (StringUtil.isNotEmptyString(agInfo)) {
                return agInfo;
            }

            if (message != null && message.getMessageKey()
                    .equalsIgnoreCase(MessageTranslator.DefiniteMsg.VISIBLE_GAME_AGE_GRADE_ICON.getMessageID())) {
                return "1,0,0";
            }
            return "";
        }

        @Override
        public String[] getTags(GameMessage message) {
            return null;
        }

        @Override
        public boolean accept(GameMessage message) {
            if (message == null) {
                return false;
            }
            String key = message.getMessageKey();
            if (MessageTranslator.isDefiniteMsg(key)) {
                MessageTranslator.DefiniteMsg msg = MessageTranslator.toDefiniteMsg(key);
                switch (msg) {
                    case MORE_RECOMMEND_GAME:
                    case CHANNEL_LOGIN:
                    case APP_RECOMMEND_BTN_ID:
                    case NOT_GAME_CENTER_START:
                    case LINK_STORE_COMMENT:
                    case RETURN_FORM_FIRST_SCENE:
                    case RETURN_FORM_NORMAL_SCENE:
                    case TOAST_FULL_STAR_COMMENT:
                    case EXIT_GAME:
                        return true;
                    default:
                        return false;
                }
            }
            return false;
        }
    }

    /**
     * The steps run in a fixed order: return before SDK init is done, return when the last scene
     * is the normal-scene id, show the exit advert, then run the channel or dialog exit. With the
     * constructor's first-scene default, an exit request that comes before any scene message goes
     * through.
     */
    public void exitGame(Activity activity) {
        if (!GlobalEntryHolder.getInstance().isSdkInitDone()) {
            return;
        }
        if (sceneId != null && sceneId.equalsIgnoreCase(MessageTranslator.DefiniteMsg.RETURN_FORM_NORMAL_SCENE.getMessageID())) {
            return;
        }
        ExitAdManager.getInstance().showExitAd(activity);

        exitWithConfirm(activity);
    }
}
