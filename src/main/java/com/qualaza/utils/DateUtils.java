/*
 * Parses date strings into Date objects with SimpleDateFormat, returning null instead of throwing
 * when the text does not parse. getDate uses a fixed year-month-day hour:minute:second pattern and
 * a chosen zone; dateFromString takes both the pattern and the zone id from the caller.
 */
package com.qualaza.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    public static Date getDate(String dateStr, boolean useUTCTimezone, boolean useFrenchTimezone) {
        if (dateStr == null || dateStr.isEmpty())
            return null;

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // UTC wins when both flags are true; with neither set, parsing uses the device's default
        // time zone.
        if (useUTCTimezone) {
            try {
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (useFrenchTimezone) {
            try {
                sdf.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            return sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Date dateFromString(final String dateAsString, final String format, final String timezone) {
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        if (timezone != null) {
            try {
                // TimeZone.getTimeZone returns GMT for an id it does not know rather than
                // throwing, so such a zone parses as GMT.
                sdf.setTimeZone(TimeZone.getTimeZone(timezone));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Date date = null;

        try {
            // Only ParseException is caught; text that does not match the pattern gives null.
            date = sdf.parse(dateAsString);
        } catch (ParseException e) {
            // Fail
            e.printStackTrace();
        }

        return date;
    }
}
