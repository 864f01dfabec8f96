package com.android.sns.sdk;

import android.content.Context;

/**
 * Converts sizes given as a fraction of the screen (0.5 = half) into pixels.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    /**
     * Fraction of the screen width, for widths and horizontal offsets.
     */
    public static double toPx(Context context, double ratio) {
        return ratio * DisplayUtil.getScreenWidth(context);
    }

    /**
     * Fraction of the screen height, for heights and vertical offsets.
     */
    public static double toPxOffset(Context context, double ratio) {
        return ratio * DisplayUtil.getScreenHeight(context);
    }
}
