package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

/**
 * The pre-config answer; it carries a usable pre-config when getPreConfig() is not null.
 */
public class PreConfigEntry {

    private final JSONObject preConfig;

    public PreConfigEntry(JSONObject json) {
        preConfig = json.optJSONObject("preConfig");
    }

    public JSONObject getPreConfig() {
        return preConfig;
    }
}
