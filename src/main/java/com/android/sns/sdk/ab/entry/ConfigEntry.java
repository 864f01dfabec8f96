package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

/**
 * SDK-wide part of the server config.
 */
public class ConfigEntry {

    private final int loginTS;
    private final JSONObject ids;

    public ConfigEntry(JSONObject json) {
        loginTS = json.optInt("loginTS");
        ids = json.optJSONObject("ids");
    }

    /**
     * Seconds before the login screen opens.
     */
    public int getLoginTS() {
        return loginTS;
    }

    /**
     * The switch of a game id; an id the config does not name is on.
     */
    public boolean getIdState(String id) {
        return ids == null || ids.optBoolean(id, true);
    }
}
