/*
 * Parses one advert placement from a JSON object. Every field falls back to the org.json defaults
 * of 0 or empty text, except enabled, which defaults to true. Channels keep their array order. The
 * instance also serves as the placement's message entry and answers its callback text.
 */
package com.android.sns.sdk.ab.entry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Server config of one advert placement and its channels, in the order they are tried.
 */
public class AdvertEntry implements IBaseMessageEntry {

    private final String id;
    private final int exposureStyle;
    private final boolean enabled;
    private final String callback;
    private final int bannerWidthPercent;
    private final int bannerHeightPercent;
    private final int bannerDeviateDip;
    private final int interval;
    /**
     * Filled once in the constructor. getChannelList returns this same list, so a change made by
     * any caller is seen by every user of the entry.
     */
    private final List<ChannelEntry> channelList = new ArrayList<>();

    public AdvertEntry(JSONObject json) {
        id = json.optString("id");
        exposureStyle = json.optInt("style");
        enabled = json.optBoolean("enabled", true);
        callback = json.optString("callback");
        bannerWidthPercent = json.optInt("widthPercent");
        bannerHeightPercent = json.optInt("heightPercent");
        bannerDeviateDip = json.optInt("deviateDip");
        interval = json.optInt("interval");
        JSONArray channels = json.optJSONArray("channels");
        if (channels != null) {
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.optJSONObject(i);
                // A null item, such as a number or a string in the array, is skipped instead of
                // failing the whole advert.
                if (channel != null) {
                    channelList.add(new ChannelEntry(channel));
                }
            }
        }
    }

    public String getID() {
        return id;
    }

    /**
     * 1 banner, 3 interstitial, 4 reward video (AdvertEventHelper maps them to 202, 203 and 205).
     */
    public int getExposureStyle() {
        return exposureStyle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getBannerWidthPercent() {
        return bannerWidthPercent;
    }

    public int getBannerHeightPercent() {
        return bannerHeightPercent;
    }

    /**
     * Positive: left margin in dp; negative: right margin.
     */
    public int getBannerDeviateDip() {
        return bannerDeviateDip;
    }

    /**
     * Seconds between two requests of the same advert.
     */
    public int getInterval() {
        return interval;
    }

    public List<ChannelEntry> getChannelList() {
        return channelList;
    }

    @Override
    public String callbackInfo() {
        return callback;
    }
}
