/*
 * Ad placeholder built from the same entry and config as other ads, whose isEnabled always returns
 * false, so it never counts as enabled.
 */
package com.android.sns.sdk;

import android.content.Context;

import com.android.sns.sdk.ab.entry.AdvertEntry;
import com.android.sns.sdk.ab.entry.ConfigEntry;

public class AdvertNoopView extends AbstractMultiSourceAd {
    public AdvertNoopView(Context context, AdvertEntry entry, ConfigEntry configEntry) {
        super(context, entry, configEntry);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
