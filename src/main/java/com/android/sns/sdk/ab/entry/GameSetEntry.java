package com.android.sns.sdk.ab.entry;

import org.json.JSONObject;

/**
 * Where the game wants its age-grade icon: a negative x counts from the right edge, a negative y
 * from the bottom, 0 keeps the default.
 */
public class GameSetEntry {

    private final int positionX;
    private final int positionY;

    public GameSetEntry(JSONObject json) {
        positionX = json.optInt("x");
        positionY = json.optInt("y");
    }

    public int getPositionX() {
        return positionX;
    }

    public int getPositionY() {
        return positionY;
    }
}
