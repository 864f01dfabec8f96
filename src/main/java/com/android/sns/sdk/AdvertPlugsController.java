/*
 * Singleton that fronts an AdvertController created by reflection in bindRemoteCtrl. Each
 * forwarding method does nothing while that controller is null, so bindRemoteCtrl has to run
 * before init for the controller to be initialised and the message handler registered.
 * AdvertCallbackHandler tracks whether a style-3 ad is showing. While one is, it refreshes the
 * stored top and bottom banners, pauses them on close and reloads an ad that gets displaced.
 * ActivityStateListener reports a pending ad action once, on the next resume or pause of the Unity
 * activity.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.ArrayMap;

import com.android.sns.sdk.ab.entry.SDKResponseEntry;
import com.android.sns.sdk.base.constants.BaseJniConstants;
import com.android.sns.sdk.base.manager.ContextManager;
import com.android.sns.sdk.base.msg.MessageTranslator;
import com.android.sns.sdk.base.net.ProgressReport;
import com.android.sns.sdk.base.ref.ReflectHelper;
import com.android.sns.sdk.base.task.SDKTaskManager;
import com.android.sns.sdk.base.util.StringUtil;
import com.android.sns.sdk.constant.GlobalConstants;
import com.android.sns.sdk.plugs.ad.ErrorCode;
import com.android.sns.sdk.plugs.remote.IRemoteCtrlStub;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdvertPlugsController implements AdvertCtrlApi {
    private static final String TAG = "AdvertPlugsCtrl";
    /**
     * Set through setPendingAction. Whichever lifecycle callback fires first reports it and clears
     * it.
     */
    private String pendingActionId;
    private String pendingActionName;
    private ResultCallback exposureListener = new AdvertCallbackHandler();
    /**
     * Holds only the top and bottom banner place IDs, added by showAdvert and never removed here.
     */
    private ArrayMap<String, AbstractMultiSourceAd> advertMap = new ArrayMap<>();
    /**
     * The last ad passed to onResult, used to detect when a different ad takes over.
     */
    private AbstractMultiSourceAd currentAdvert = null;
    private ActivityStateListener activityListener = new ActivityStateListener();
    private Context appContext;
    /**
     * Written once, under the instance lock in bindRemoteCtrl; it is volatile so that other
     * threads see the bound controller.
     */
    private volatile AdvertController advertPlugin;
    private AdvertMessageHandler stateCallback = new AdvertMessageHandler(this);
    /**
     * True from a style-3 exposure until its style-3 close.
     */
    private boolean adShowing = false;
    /**
     * Time in milliseconds of the last style-3 exposure, or 0 if there has been none yet.
     */
    private long lastExposureTime = 0;

    private AdvertPlugsController() {

    }

    public static AdvertPlugsController getInstance() {
        return SingletonHolder.get();
    }

    public long getLastExposureTime() {
        return lastExposureTime;
    }

    /**
     * Both branches dispatch "ThreadGetState" on a work thread. An unknown ID gets a default JSON
     * with state "0", timeInterval "30", totalClickTime 0 and act "60". Nothing is sent while no
     * controller is bound.
     */
    public void sendGetState(final String adId){
        if(advertPlugin != null){
            AbstractMultiSourceAd multiSourceAd =  advertPlugin.createAdvertView(adId);
            if(multiSourceAd != null) {
                SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
                    @Override
                    public void run() {
                        EventDispatcher.getInstance().dispatch("ThreadGetState", multiSourceAd.getState());
                    }
                });
            }else{
                final JSONObject object = new JSONObject();
                try {
                    object.put("id", adId);
                    object.put("state", "0");
                    object.put("timeInterval", "30");
                    object.put("totalClickTime", 0);
                    object.put("act", "60");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SDKTaskManager.getInstance().executeWorkTask(new Runnable() {
                    @Override
                    public void run() {
                        EventDispatcher.getInstance().dispatch("ThreadGetState", object.toString());
                    }
                });
            }
        }
    }

    /**
     * Forwards the ID to the controller's reportError.
     */
    public void notifyAdClosed(String adId){
        if(advertPlugin != null){
            advertPlugin.reportError(adId);
        }
    }

    public void notifyAdHidden(String adId){
        if(advertPlugin != null){
            advertPlugin.closeAdvert(adId);
        }
    }

    /**
     * Returns null when no controller is bound or the controller has no ad for the place ID.
     */
    public <T extends AbstractMultiSourceAd> AbstractMultiSourceAd getAdvert(String placeId){
        return advertPlugin != null ? advertPlugin.createAdvertView(placeId) : null;
    }

    public ResultCallback getExposureListener() {
        return exposureListener;
    }

    /**
     * if game  exposure a new ad , but the old one is showing, callback this to cancel the old  advert show.
     */
    public class AdvertCallbackHandler implements ResultCallback{

        private AdvertCallbackHandler() {

        }

        /**
         * A different ad arriving while a style-3 ad shows triggers a custom event report. The old
         * ad is then re-requested and reloaded on the game activity before the new ad becomes
         * current.
         */
        @Override
        public void onResult(String style, AbstractMultiSourceAd result) {

            if(currentAdvert != null && adShowing){
                if(currentAdvert != result){
                    ProgressReport.reportCustomEventNewPoint(appContext, String.format("%s展示中的插屏被%s替代",currentAdvert.getAdId(),style));
                    currentAdvert.requestAdDelayed(ContextManager.getInstance().getGameActivity());
                    currentAdvert.loadAd(ContextManager.getInstance().getGameActivity());
                }
            }
            currentAdvert = result;
        }

        @Override
        public void onAdError(String style, ErrorCode errorCode) {

        }

        @Override
        public void onAdShow(String style) {

        }

        @Override
        public void onAdLoad(String style) {

        }

        /**
         * A style-3 exposure refreshes every stored banner. A style-1 exposure refreshes only its
         * own banner, and only while a style-3 ad is showing.
         */
        @Override
        public void onExposure(String placeId,int style) {
            if(style == 3)
            {
                adShowing = true;
                lastExposureTime = System.currentTimeMillis();
                // 其他配置有插屏的BANNER刷新绑定插屏
                if (advertMap.values() != null && advertMap.values().size() > 0) {
                    for (AbstractMultiSourceAd adBanner : advertMap.values()) {
                        if (adBanner != null) {
                            adBanner.refresh();
                        }
                    }
                }
            }

            if (style == 1 && adShowing && advertMap != null && advertMap.get(placeId) != null) {
                advertMap.get(placeId).refresh();
            }
        }

        /**
         * Only a style-3 close changes state; closes of other styles are ignored.
         */
        @Override
        public void onClose(String placeId, int style) {
            if(style == 3)
            {

                adShowing = false;
                // 其他配置的BANNER暂停刷新
                if(advertMap.values() != null && advertMap.values().size() >0)
                {
                    for (AbstractMultiSourceAd adBanner : advertMap.values())
                    {
                        if(adBanner != null)
                        {
                            adBanner.pause();
                        }
                    }
                }
            }

        }

        @Override
        public void setPendingAction(String actionId, String actionName) {
            pendingActionId = actionId;
            pendingActionName = actionName;
        }
    }

    public class ActivityStateListener extends ActivityLifecycleAdapter{

        private ActivityStateListener() {

        }

        /**
         * Reports "ad_action_in" with the ID alone and clears only the ID. The name then waits
         * until the next setPendingAction overwrites it.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            if(StringUtil.isNotEmptyString(pendingActionId)){
                ProgressReport.reportCustomEvent(appContext, "ad_action_in", pendingActionId);
                pendingActionId = null;
            }
        }

        /**
         * Reports "ad_action_out" as "id|name", for example "42|click", then clears both.
         */
        @Override
        public void onActivityPaused(Activity activity) {
            super.onActivityPaused(activity);
            if(StringUtil.isNotEmptyString(pendingActionId)){
                ProgressReport.reportCustomEvent(appContext, "ad_action_out", pendingActionId + "|" + pendingActionName);
                pendingActionId = null;
                pendingActionName = null;
            }
        }
    }

    @Override
    public void init(Application application) {
        this.appContext = application.getApplicationContext();
        if(advertPlugin != null){
            advertPlugin.init(application);
            EventDispatcher.getInstance().register(stateCallback);
        }
        ActivityLifecycleDispatcher.getInstance().addListener(BaseJniConstants.UNITY_ACTIVITY_NAME, activityListener);
    }

    @Override
    public void onActivityChanged(Activity activity) {
        if(advertPlugin != null){
            advertPlugin.onActivityAttached(activity);
        }
    }

    public void onResponse(SDKResponseEntry responseEntry){
        if(advertPlugin != null){
            advertPlugin.onResponse(responseEntry);
        }
    }

    public void onContextAttached(Context context) {
        if(advertPlugin != null){
            advertPlugin.init(context);
        }
    }
    /**
     * Creates the class named by ADVERT_PLUGIN_REMOTE with its no-argument constructor and takes
     * the controller from stub(). A null stub or null controller leaves this unbound, so a later
     * call can try again; once it is bound, calls return at once.
     */
    public void bindRemoteCtrl(){
        synchronized (this){
            if(advertPlugin != null){
                return;
            }
            IRemoteCtrlStub remoteStub = (IRemoteCtrlStub) ReflectHelper.createInstanceByName(GlobalConstants.ADVERT_PLUGIN_REMOTE, new Class[]{}, new Object[]{});
            if(remoteStub != null){
                AdvertController controller = (AdvertController) remoteStub.stub();
                if(controller instanceof AdvertController){
                    advertPlugin = controller;
                }
            }
        }
    }

    public void onPosterClick(String placeId){
        if(advertPlugin != null){
            advertPlugin.showAdvert(placeId);
        }
    }

    public void updateAdState(String adId, boolean hidden){
        if(advertPlugin != null){
            advertPlugin.updateAdvertState(adId, hidden);
        }
    }

    /**
     * Registering top and bottom banners in advertMap lets style-3 exposures and closes refresh or
     * pause them. The shared callback is set before the params and before canShow(..., true), so
     * exposure events reach the handler.
     */
    public void showAdvert(String placeId, AdvertParams advertParams){
        AbstractMultiSourceAd advert = getAdvert(placeId);

        if (advert != null)
        {
            if (placeId.equalsIgnoreCase(MessageTranslator.DefiniteMsg.TOP_BANNER_ON.getMessageID()) || placeId.equalsIgnoreCase(MessageTranslator.DefiniteMsg.BOTTOM_BANNER_ON.getMessageID()))
            {
                advertMap.put(placeId, advert);
            }
            advert.setCallback(exposureListener);
            advert.setParams(advertParams);
            if (advert.canShow(ContextManager.getInstance().getGameActivity(), true)) {
                advert.showAd(ContextManager.getInstance().getGameActivity());
            }
        }
    }

    /**
     * The instance is created when this holder class is first initialised, which happens on the
     * first getInstance call.
     */
    public static class SingletonHolder {

        private static volatile AdvertPlugsController INSTANCE = new AdvertPlugsController();

        private SingletonHolder() {

        }

        public static AdvertPlugsController get() {
            return INSTANCE;
        }
    }

}
