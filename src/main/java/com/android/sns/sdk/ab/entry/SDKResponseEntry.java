/*
 * Turns the config JSON into a global ConfigEntry, a list of adverts and a lookup from message id
 * to entry. parse wraps the constructor and returns null when the body is null or is not a JSON
 * object. Any missing section becomes empty rather than null. Adverts and plain messages share one
 * map, so a lookup by id finds either kind.
 */
package com.android.sns.sdk.ab.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The server's config answer: the global config and one entry per message id.
 */
public class SDKResponseEntry {

    private final ConfigEntry globalConfig;
    private final List<AdvertEntry> advertEntries = new ArrayList<>();
    private final Map<String, IBaseMessageEntry> messageEntries = new HashMap<>();

    public SDKResponseEntry(JSONObject json) {
        JSONObject config = json.optJSONObject("config");
        // A missing "config" section yields a ConfigEntry over an empty object, so getGlobalConfig
        // never returns null.
        globalConfig = new ConfigEntry(config != null ? config : new JSONObject());
        JSONArray adverts = json.optJSONArray("adverts");
        if (adverts != null) {
            for (int i = 0; i < adverts.length(); i++) {
                JSONObject advert = adverts.optJSONObject(i);
                if (advert != null) {
                    AdvertEntry entry = new AdvertEntry(advert);
                    advertEntries.add(entry);
                    // If two adverts have the same id, both stay in the list but the map keeps
                    // only the later one.
                    messageEntries.put(entry.getID(), entry);
                }
            }
        }
        JSONObject messages = json.optJSONObject("messages");
        if (messages != null) {
            Iterator<String> keys = messages.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Messages are put after adverts, so a message key equal to an advert id replaces
                // that advert in the map, and MessageConfigResolver then treats the id as a plain
                // message.
                messageEntries.put(key, new MessageEntry(messages.optString(key)));
            }
        }
    }

    /**
     * Null for a missing or malformed answer.
     */
    public static SDKResponseEntry parse(String body) {
        if (body == null) {
            return null;
        }
        try {
            return new SDKResponseEntry(new JSONObject(body));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ConfigEntry getGlobalConfig() {
        return globalConfig;
    }

    public IBaseMessageEntry getMessageEntry(String key) {
        return messageEntries.get(key);
    }

    public List<AdvertEntry> getAdvertEntries() {
        return advertEntries;
    }

    /**
     * A message that only carries callback text.
     */
    public static class MessageEntry implements IBaseMessageEntry {
        private final String callback;

        MessageEntry(String callback) {
            this.callback = callback;
        }

        @Override
        public String callbackInfo() {
            return callback;
        }
    }
}
