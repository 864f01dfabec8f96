package com.android.sns.sdk.plugs.ad.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.android.sns.sdk.BannerLayoutSpec;

/**
 * The container an advert's channel renders into, placed in the game's activity.
 */
public class SnsAdView extends FrameLayout {

    public SnsAdView(Context context) {
        super(context);
    }

    public void setBannerLayoutParams(BannerLayoutSpec spec) {
        setLayoutParams(spec.getLayoutParams());
    }

    /**
     * Shows this view in the activity's content, tagged with the advert id. A view already placed
     * in a container stays there.
     */
    public void showInActivity(Activity activity, String advertId) {
        setTag(advertId);
        if (getParent() == null && activity != null) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            content.addView(this);
        }
        setVisibility(View.VISIBLE);
    }
}
