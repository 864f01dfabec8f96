package com.android.sns.sdk;

import org.json.JSONObject;

/**
 * An "ag1" icon config as given by the server.
 */
public class AgConfig {

    protected final JSONObject json;

    public AgConfig(JSONObject json) {
        this.json = json;
    }

    /**
     * The config's JSON text.
     */
    public String getInfo() {
        return json != null ? json.toString() : null;
    }
}
