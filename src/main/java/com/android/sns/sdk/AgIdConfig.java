package com.android.sns.sdk;

import org.json.JSONObject;

/**
 * An "ag1" icon config that names its icon by "id".
 */
public class AgIdConfig extends AgConfig {

    public AgIdConfig(JSONObject json) {
        super(json);
    }

    @Override
    public String getInfo() {
        return JsonUtil.optString(json, "id");
    }
}
