package com.android.sns.sdk.ab.entry;

/**
 * Explicit size and position of a banner view, in pixels.
 */
public class ViewLocEntry {

    private int width;
    private int height;
    private float x;
    private float y;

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
