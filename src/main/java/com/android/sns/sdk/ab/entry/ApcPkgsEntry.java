package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

/**
 * One app package of a deep-link strategy.
 */
public class ApcPkgsEntry {

    private final String pkg;

    public ApcPkgsEntry(JSONObject json) {
        pkg = json.optString("pkg");
    }

    /**
     * The package name; "" when the config gives none.
     */
    public String getPkg() {
        return pkg;
    }
}
