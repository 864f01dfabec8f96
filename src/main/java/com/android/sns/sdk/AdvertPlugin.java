/*
 * Declares what an ad implementation must offer: configuration through setRequest, setParams and
 * setCallback; loading and showing against an Activity, or attaching to a FrameLayout; and pause,
 * refresh, close and release. Callers pass the optional check flags of canShow as varargs.
 */
package com.android.sns.sdk;

import android.app.Activity;
import android.widget.FrameLayout;

public interface AdvertPlugin {
    boolean isVisible();
    void release();
    String callbackInfo();
    void refresh();
    void onAdClosed();
    void showAd(Activity activity);
    void requestAdDelayed(Activity activity);
    void setCallback(ResultCallback callback);
    void pause();
    void loadAd(Activity activity);

    void attachView(FrameLayout frameLayout);

    void setRequest(AdvertRequest request);
    void setParams(AdvertParams params);
    boolean canShow(Activity activity, boolean... check);
    void onAdDestroyed();
    String getState();
}
