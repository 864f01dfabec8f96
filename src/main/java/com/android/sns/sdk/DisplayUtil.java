package com.android.sns.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen metrics and dp to px conversion.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * dp to px, rounded to the nearest pixel (negative values stay negative).
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * A tablet is a screen of size class large or bigger.
     */
    public static boolean isPad(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
