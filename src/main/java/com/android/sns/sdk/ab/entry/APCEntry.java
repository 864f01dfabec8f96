package com.android.sns.sdk.ab.entry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Deep-link app strategy config: {"cooling": seconds, "count": max triggers,
 * "pkgs": [{"pkg": "..."}]}.
 */
public class APCEntry {

    private final int cooling;
    private final int count;
    private final LinkedList<ApcPkgsEntry> pkgs = new LinkedList<>();

    public APCEntry(JSONObject json) {
        cooling = json.optInt("cooling");
        count = json.optInt("count");
        JSONArray array = json.optJSONArray("pkgs");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // entries that are not objects are skipped
                if (item != null) {
                    pkgs.add(new ApcPkgsEntry(item));
                }
            }
        }
    }

    /**
     * Seconds between two triggers.
     */
    public int getCooling() {
        return cooling;
    }

    /**
     * Maximum number of triggers.
     */
    public int getCount() {
        return count;
    }

    public LinkedList<ApcPkgsEntry> getPkgs() {
        return pkgs;
    }
}
