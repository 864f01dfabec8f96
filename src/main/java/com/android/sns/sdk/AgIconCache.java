/*
 * Caches one AgConfig per point, parsed from the "ag1" object found at "icon" then point in the
 * supplied JSON. The cache is a singleton that is created eagerly through InstanceHolder.
 * getOrCreateConfig checks getConfig first, so the first successful parse for a point is reused
 * even if later calls pass different JSON. A point with no "ag1" object yields null, and nothing
 * is stored for it.
 */
package com.android.sns.sdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// AG 图标配置缓存
public class AgIconCache {

    /**
     * Keyed by point; a lookup that finds nothing leaves no entry, so a point whose JSON lacks
     * "ag1" is parsed again on each call.
     */
    private Map<String, AgConfig> cache = new HashMap<>();

    public static AgIconCache getInstance() {
        return InstanceHolder.getInstance();
    }

    private AgIconCache() {
    }

    public static class InstanceHolder {
        private static volatile AgIconCache instance = new AgIconCache();

        private InstanceHolder() {
        }

        public static AgIconCache getInstance() {
            return instance;
        }
    }

    public AgConfig getOrCreateConfig(String point, JSONObject iconJSONObject) {
        AgConfig config = getConfig(point);
        if (config != null) {
            return config;
        }

        JSONObject iconJsonObj =
                JsonUtil.optJSONObject(JsonUtil.optJSONObject(iconJSONObject, "icon"), point);
        if (iconJsonObj != null) {
            JSONObject agJsonObj = JsonUtil.optJSONObject(iconJsonObj, "ag1");
            if (agJsonObj != null) {
                // An "ag1" object that has an "id" key becomes an AgIdConfig; any other becomes a
                // plain AgConfig, and both are cached under the same point.
                if (agJsonObj.has("id")) {
                    AgIdConfig agIdConfig = new AgIdConfig(agJsonObj);
                    cache.put(point, agIdConfig);
                    return agIdConfig;
                } else {
                    AgConfig agConfig = new AgConfig(agJsonObj);
                    cache.put(point, agConfig);
                    return agConfig;
                }
            }
        }
        return null;
    }

    /**
     * A null or empty point always returns null, even if the map holds a value for it.
     */
    public AgConfig getConfig(String point) {
        if (point != null && point.length() > 0) {
            return cache.get(point);
        }
        return null;
    }
}
