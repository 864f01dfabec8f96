/*
 * Singleton that shows the exit-game interstitial. showExitAd looks the ad up in AdManager by the
 * exit message ID, registers a listener, loads the ad and shows it on the game activity. The
 * listener removes itself once loading finishes or fails, and release also removes it. The shared
 * state is the exitAd field, which showExitAd sets and the listener reads.
 */
package com.android.sns.sdk;

import android.app.Activity;

import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.plugs.ad.ErrorCode;

public class ExitAdManager
{

    public static class ExitAdManagerHolder
    {
        /**
         * Created when the holder class is first initialised, which getInstance triggers.
         */
        private static volatile ExitAdManager instance = new ExitAdManager();

        public static ExitAdManager getExitInstance()
        {
            return instance;
        }

        private ExitAdManagerHolder()
        {
        }
    }

    /**
     * One listener instance is reused for every exit ad, so registering and unregistering always
     * refer to the same object.
     */
    private AdvertRequest      exitAdListener = new ExitAdListener();
    private AbstractMultiSourceAd exitAd;

    /**
     * Does nothing if showExitAd has never found an ad.
     */
    public void release()
    {
        if (exitAd != null)
        {
            exitAd.unregisterListener(exitAdListener);
        }
    }

    /**
     * A non-static inner class, so it reads the current exitAd field.
     */
    public class ExitAdListener implements AdvertRequest
    {
        private static final String LISTENER_TAG = "CloseAdListener";

        private ExitAdListener()
        {
        }

        @Override
        public void onLoadFailed(String advertId, ErrorCode errorCode)
        {
            // Unregisters from whichever ad exitAd currently holds, which showExitAd set before
            // registering.
            exitAd.unregisterListener(this);
        }

        @Override
        public void onStart(String advertId)
        {

        }

        @Override
        public void onMessage(String advertId, String message)
        {

        }

        @Override
        public void onStatus(String advertId, int status)
        {

        }

        @Override
        public void onMessage(String message)
        {

        }

        @Override
        public void onLoadFinished(String advertId, int channelIndex)
        {
            // Once loading has finished the listener is no longer needed, so it detaches itself
            // just as it does on failure.
            exitAd.unregisterListener(this);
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
        // Each call replaces exitAd; if the lookup returns null, nothing is registered or shown.
        exitAd = AdManager.getInstance().getAd(MessageTranslator.DefiniteMsg.INTERSTITIAL_EXIT_GAME.getMessageID());
        if (exitAd != null)
        {
            //注册监听
            exitAd.registerListener(exitAdListener);
            exitAd.loadAd(activity, true);
            // Display uses the game activity from ContextManager, whereas the passed activity is
            // used only for loading.
            exitAd.show(ContextManager.getInstance().getGameActivity());
        }
    }

}
