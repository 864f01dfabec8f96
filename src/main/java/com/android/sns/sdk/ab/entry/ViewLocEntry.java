package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

/**
 * Explicit size and position of a banner view, in pixels.
 */
public class ViewLocEntry {

    private final int width;
    private final int height;
    private final float x;
    private final float y;

    public ViewLocEntry(JSONObject json) {
        width = json.optInt("width");
        height = json.optInt("height");
        x = (float) json.optDouble("x", 0);
        y = (float) json.optDouble("y", 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
