/*
 * Formats times as yyyy-MM-dd strings in the device's default time zone and checks whether a
 * timestamp falls on the current day by comparing those strings.
 */
package com.android.sns.sdk;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {


    public static String getToday() {
        final Date currentTime = new Date(System
                .currentTimeMillis());
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        return formatter.format(currentTime);
    }

    /**
     * Day of the month, 1 to 31, from a calendar in the default time zone.
     */
    public static int getDayOfMonth() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatDate(long time) {
        final Date currentTime = new Date(time);
        final SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd");
        return formatter.format(currentTime);
    }

    /**
     * Compares calendar dates, not a 24-hour window, so a time one minute before local midnight
     * stops counting as today once midnight passes.
     */
    public static boolean isToday(long time) {
        String today = getToday();
        String date = formatDate(time);
        if (today.equals(date)) {
            return true;
        }
        return false;
    }

}
