/*
 * Hosts one splash advert. It looks the advert up through AdManager by the id in the launching
 * intent, shows it in an empty FrameLayout content view, and listens for the advert's status.
 * Status 3 unregisters the listener and finishes the activity; every other callback is ignored.
 */
package com.android.sns.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.sns.sdk.AbstractMultiSourceAd;
import com.android.sns.sdk.ActivityLauncher;
import com.android.sns.sdk.AdManager;
import com.android.sns.sdk.AdvertRequest;
import com.android.sns.sdk.plugs.ad.ErrorCode;

/**
 * Shows a splash advert: "state" is its advert id. The activity finishes when there is no such
 * advert ready to show, or when the advert closes.
 */
public class SnsProxyActivity extends Activity {

    private AbstractMultiSourceAd splash;

    private final AdvertRequest closeListener = new AdvertRequest() {
        @Override
        public void onStart(String advertId) {
        }

        @Override
        public void onLoadFinished(String advertId, int channelIndex) {
        }

        @Override
        public void onLoadFailed(String advertId, ErrorCode errorCode) {
        }

        @Override
        public void onStatus(String advertId, int status) {
            if (status == 3) {
                // The listener is removed before finishing, so the shared advert object no longer
                // calls into this finished activity.
                splash.unregisterListener(this);
                finish();
            }
        }

        @Override
        public void onMessage(String advertId, String message) {
        }

        @Override
        public void onMessage(String message) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        splash = AdManager.getInstance().getAd(getIntent().getStringExtra(ActivityLauncher.KEY_STATE));
        // canShow is checked with this activity before registering, so an advert that cannot show
        // leaves no listener behind.
        if (splash == null || !splash.canShow(this, true)) {
            finish();
            return;
        }
        splash.registerListener(closeListener);
        splash.show(this);
    }
}
