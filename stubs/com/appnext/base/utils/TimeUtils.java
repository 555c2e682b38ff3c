// Stand-in for the scheduler SDK's time helper (not served on Maven Central): turns a sample and
// its unit into milliseconds.
package com.appnext.base.utils;

import java.util.Locale;

public class TimeUtils {

    private static final long SECOND_MILLIS = 1000L;
    private static final long MINUTE_MILLIS = 60L * SECOND_MILLIS;
    private static final long HOUR_MILLIS = 60L * MINUTE_MILLIS;
    private static final long DAY_MILLIS = 24L * HOUR_MILLIS;

    /**
     * The sample as a number times the unit's milliseconds. Units are "second", "minute", "hour"
     * and "day", in any case, with or without a trailing "s". An unknown unit, a null sample or a
     * sample that is not a number gives -1.
     */
    public static long toMillis(String sample, String sampleType) {
        if (sample == null || sampleType == null) {
            return -1;
        }
        String unit = sampleType.trim().toLowerCase(Locale.US);
        if (unit.endsWith("s")) {
            unit = unit.substring(0, unit.length() - 1);
        }
        long unitMillis;
        if (unit.equals("second")) {
            unitMillis = SECOND_MILLIS;
        } else if (unit.equals("minute")) {
            unitMillis = MINUTE_MILLIS;
        } else if (unit.equals("hour")) {
            unitMillis = HOUR_MILLIS;
        } else if (unit.equals("day")) {
            unitMillis = DAY_MILLIS;
        } else {
            return -1;
        }
        double amount;
        try {
            amount = Double.parseDouble(sample.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
        if (Double.isNaN(amount) || Double.isInfinite(amount)) {
            return -1;
        }
        return Math.round(amount * unitMillis);
    }
}
