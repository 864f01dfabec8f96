package com.android.sns.sdk.plugs.ad.view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame of a native advert that an adapter can be given.
 */
public class SnsFrameView extends FrameLayout {

    public SnsFrameView(Context context) {
        super(context);
    }
}
