package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * Shows the exit-game interstitial with one reused listener.
 */
public class ExitAdManager
{

    public static class ExitAdManagerHolder
    {
        private static volatile ExitAdManager instance = new ExitAdManager();

        public static ExitAdManager getExitInstance()
        {
            return instance;
        }

        private ExitAdManagerHolder()
        {
        }
    }

    private AdvertRequest      exitAdListener = new ExitAdListener();
    private AbstractMultiSourceAd closeAdListener;

    public void notifyAdManager()
    {
        if (closeAdListener != null)
        {
            // Unregisters early so a pending load result is not handled.
            closeAdListener.unregisterListener(exitAdListener);
        }
    }

    /**
     * A non-static inner class, so it reads the current closeAdListener field.
     */
    public class ExitAdListener implements AdvertRequest
    {
        private static final String LISTENER_TAG = "CloseAdListener";

        private ExitAdListener()
        {
        }

        @Override
        public void onLoadFailed(String msg1, ErrorCode msg2)
        {
            // The listener unregisters itself after one result, whether load failed or finished,
            // so each showExitAd call gets one outcome.
            closeAdListener.unregisterListener(this);
        }

        @Override
        public void onStart(String msg1)
        {

        }

        @Override
        public void onMessage(String msg1, String msg2)
        {

        }

        @Override
        public void onStatus(String msg1, int msg2)
        {

        }

        @Override
        public void onMessage(String msg1)
        {

        }

        @Override
        public void onLoadFinished(String msg1, int msg2)
        {
            closeAdListener.unregisterListener(this);
        }
    }

    private ExitAdManager()
    {
    }

    public static final ExitAdManager getInstance()
    {
        return ExitAdManagerHolder.getExitInstance();
    }

    public void showExitAd(Activity activity)
    {
        // Looked up again on each call, replacing the earlier ad reference.
        closeAdListener = AdManager.getInstance().getAd(MessageTranslator.DefiniteMsg.INTERSTITIAL_EXIT_GAME.getMessageID());
        if (closeAdListener != null)
        {
            //注册监听
            closeAdListener.registerListener(exitAdListener);
            closeAdListener.loadAd(activity, true);
            // Shown on the game activity, not on the activity passed in for loading.
            closeAdListener.show(ContextManager.getInstance().getGameActivity());
        }
    }

}
