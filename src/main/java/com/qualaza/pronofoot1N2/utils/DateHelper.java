/*
 * Parses date strings in a resource-defined input pattern and renders them as French labels.
 * Today, yesterday and tomorrow get their own patterns, dates a few days ahead get a day-name
 * pattern, and any other date gets a general output pattern. Every pattern is a SimpleDateFormat
 * built on first use from a string resource with Locale.FRENCH and kept in a static field, so the
 * Context passed on later calls is not read again. Separate helpers give calendar-day and hour
 * differences from now, and a key made of the year and the week.
 */
package com.qualaza.pronofoot1N2.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.qualaza.pronofoot1N2.Pronofoot1N2;
import com.qualaza.pronofoot1N2.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateHelper {

    private static SimpleDateFormat inputFormat;
    private static SimpleDateFormat outputFormat;
    private static SimpleDateFormat outputFormat2;
    private static SimpleDateFormat outputFormat3;
    private static SimpleDateFormat todayFormat;
    private static SimpleDateFormat yesterdayFormat;
    private static SimpleDateFormat tomorrowFormat;
    private static SimpleDateFormat mondayFormat;
    private static SimpleDateFormat tuesdayFormat;
    private static SimpleDateFormat wednesdayFormat;
    private static SimpleDateFormat thursdayFormat;
    private static SimpleDateFormat fridayFormat;
    private static SimpleDateFormat saturdayFormat;
    private static SimpleDateFormat sundayFormat;

    /**
     * Returns a number that changes with each week and never repeats: the week's year times 100
     * plus its week of year, e.g. 202530 for week 30 of 2025. Late-December days that Calendar
     * puts in week 1 count in the next year, early-January days of the last week in the previous
     * one.
     */
    public static int GetUniqueWeekNumber() {
        return GetUniqueWeekNumber(Calendar.getInstance());
    }

    /**
     * Week numbering follows the passed Calendar's first day of week and its minimal days in the
     * first week, which Calendar.getInstance takes from the default locale, so one date can give
     * different keys under different locales.
     */
    static int GetUniqueWeekNumber(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int week = date.get(Calendar.WEEK_OF_YEAR);
        // Example: a Calendar on 30 December 2024 that reports week 1 yields 2025 * 100 + 1 =
        // 202501, which keeps it in sequence with the January days that follow.
        if (week == 1 && date.get(Calendar.MONTH) == Calendar.DECEMBER) {
            year++;
        } else if (week >= 52 && date.get(Calendar.MONTH) == Calendar.JANUARY) {
            year--;
        }
        return year * 100 + week;
    }

    /**
     * On a parse failure the raw string is logged as a Firebase event and null is returned, so
     * callers must check for null.
     */
    public static Date dateFromString(Context context, String string) {
        try {
            SimpleDateFormat informat = getInputFormat(context);
            // DateFormat.parse(String) stops at the end of a match, so trailing text after a valid
            // date is ignored rather than rejected.
            return informat.parse(string);
        }
        catch (ParseException e) {
            Bundle params = new Bundle();
            params.putString("string_date", string);
            Pronofoot1N2.logFirebaseEvent("date_from_string", params);
            return null;
        }
    }

    /**
     * Uses only the plain output pattern, without the today, yesterday or day-name labels that
     * formatedDate applies.
     */
    public static String dateStringFromDate(Context context, Date date) {
        SimpleDateFormat outformat = getOutputFormat(context);
        return outformat.format(date);
    }
    /**
     * Formats with the input pattern, so the result parses back through dateFromString.
     */
    public static String sqlDateStringFromDate(Context context, Date date) {
        SimpleDateFormat informat = getInputFormat(context);
        return informat.format(date);
    }

    public static int diffDaysForDate(Date date) {
        if (date == null)
            return 0;
        // Local day boundaries are counted: each time is moved by its zone offset before the
        // division by 86 400 000 ms. A positive result means the date is in the future. A null
        // date reads as 0, the same as today.
        TimeZone zone = TimeZone.getDefault();
        long nowTime = new Date().getTime();
        // Example in UTC+2: 01:30 local on the 6th is 23:30 UTC on the 5th. Adding the 7 200 000
        // ms offset gives 01:30 again, so the division lands on day 6, not day 5. Each instant
        // uses its own offset, so a daylight-saving change between the two dates doesn't shift the
        // count.
        long dateDay =  ((date.getTime() + zone.getOffset(date.getTime())) / (1000 * 60 * 60 * 24));
        long todayDay = ((nowTime + zone.getOffset(nowTime)) / (1000 * 60 * 60 * 24));

        return (int) dateDay - (int) todayDay;
    }

    /**
     * Counts whole elapsed hours, truncated. For example, 10:59 to 12:58 gives 1.
     */
    public static int diffHoursForDate(Date date) {
        if (date == null)
            return 0;
        // The subtraction is date minus now, so a future date gives a positive result. Long
        // division truncates toward zero, so a date 2 h 30 min ahead gives 2 and one 2 h 30 min
        // ago gives -2.
        return (int) ((date.getTime() - new Date().getTime()) / (1000 * 60 * 60));
    }

    /**
     * Gives the same relative labels as formatedDate, but dates outside the labelled range fall
     * back to the second output pattern.
     */
    public static String formatedDate2(String dateString, Context context) {
        return getDate(dateString, getOutputFormat2(context), context);
    }

    static String formatedDate(String dateString, Context context) {
        return getDate(dateString, getOutputFormat(context), context);
    }

    /**
     * Returns "" for null, empty or unparsable input, and passes the parse error to LogsHelper.
     * The checks run in the order today, yesterday, tomorrow, then the day-name window, and the
     * first match wins. isToday and the Calendar checks use the default time zone, as
     * diffDaysForDate does.
     */
    private static String getDate(String dateString, SimpleDateFormat format, Context context) {
        if (dateString == null || dateString.isEmpty())
            return "";

        try {
            SimpleDateFormat informat = getInputFormat(context);
            Date date = informat.parse(dateString);

            if (DateUtils.isToday(date.getTime())) {
                return getTodayFormat(context).format(date);
            }
            else if (isYesterday(date.getTime())) {
                return getYesterdayFormat(context).format(date);
            }
            else if (isTommoroy(date.getTime())) {
                return getTomorrowFormat(context).format(date);
            }

            int diffDays = diffDaysForDate(date);

            // Dates within the coming week are shown with their day name
            if (diffDays > -2 && diffDays < 7) {
                int day = getDay(date);
                switch (day) {
                    case Calendar.SUNDAY:
                        return getSundayFormat(context).format(date);
                    case Calendar.MONDAY:
                        return getMondayFormat(context).format(date);
                    case Calendar.TUESDAY:
                        return getTuesdayFormat(context).format(date);
                    case Calendar.WEDNESDAY:
                        return getWednesdayFormat(context).format(date);
                    case Calendar.THURSDAY:
                        return getThursdayFormat(context).format(date);
                    case Calendar.FRIDAY:
                        return getFridayFormat(context).format(date);
                    case Calendar.SATURDAY:
                        return getSaturdayFormat(context).format(date);
                }
            }
            return format.format(date);
        } catch (ParseException e) {
            LogsHelper.logException(e);
        }
        return "";
    }

    /**
     * DAY_OF_WEEK runs from Calendar.SUNDAY to Calendar.SATURDAY, which are exactly the seven
     * switch cases above, so every day returns from the switch.
     */
    private static int getDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
    /**
     * Compares year, month and day of month with now plus one day. Calendar.add carries over, so
     * on 31 December tomorrow is 1 January of the next year and the year check still matches.
     */
    private static boolean isTommoroy(long timeInMilliseconds) {
        Calendar tomorrow = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMilliseconds);
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return (tomorrow.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && tomorrow.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && tomorrow.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Works like isTommoroy but with -1: on 1 March, yesterday becomes 28 or 29 February.
     */
    private static boolean isYesterday(long timeInMilliseconds) {
        Calendar yesterday = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMilliseconds);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return  (yesterday.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) && yesterday.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) && yesterday.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Both parsing and sqlDateStringFromDate share this instance. The pattern comes from
     * resources, but the locale is fixed to French, so month and day names parse and print in
     * French whatever the device language.
     */
    private static SimpleDateFormat getInputFormat(Context context) {
        if (inputFormat == null) {
            inputFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_input_format), Locale.FRENCH);
        }
        return inputFormat;
    }

    private static SimpleDateFormat getOutputFormat(Context context) {
        if (outputFormat == null) {
            outputFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_output_format), Locale.FRENCH);
        }
        return outputFormat;
    }

    private static SimpleDateFormat getOutputFormat2(Context context) {
        if (outputFormat2 == null) {
            outputFormat2 = new SimpleDateFormat(context.getResources().getString(R.string.dates_output_format_2), Locale.FRENCH);
        }
        return outputFormat2;
    }

    private static SimpleDateFormat getOutputFormat3(Context context) {
        if (outputFormat3 == null) {
            outputFormat3 = new SimpleDateFormat(context.getResources().getString(R.string.dates_output_format_3), Locale.FRENCH);
        }
        return outputFormat3;
    }

    /**
     * The label getters below use the same lazy caching, one instance per resource string, so a
     * resource read once stays in use for the life of the process.
     */
    private static SimpleDateFormat getTodayFormat(Context context) {
        if (todayFormat == null) {
            todayFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_today), Locale.FRENCH);
        }
        return todayFormat;
    }

    private static SimpleDateFormat getYesterdayFormat(Context context) {
        if (yesterdayFormat == null) {
            yesterdayFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_yesterday), Locale.FRENCH);
        }
        return yesterdayFormat;
    }

    private static SimpleDateFormat getTomorrowFormat(Context context) {
        if (tomorrowFormat == null) {
            tomorrowFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_tomorrow), Locale.FRENCH);
        }
        return tomorrowFormat;
    }

    private static SimpleDateFormat getSundayFormat(Context context) {
        if (sundayFormat == null) {
            sundayFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_sunday), Locale.FRENCH);
        }
        return sundayFormat;
    }

    private static SimpleDateFormat getMondayFormat(Context context) {
        if (mondayFormat == null) {
            mondayFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_monday), Locale.FRENCH);
        }
        return mondayFormat;
    }

    private static SimpleDateFormat getTuesdayFormat(Context context) {
        if (tuesdayFormat == null) {
            tuesdayFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_tuesday), Locale.FRENCH);
        }
        return tuesdayFormat;
    }

    private static SimpleDateFormat getWednesdayFormat(Context context) {
        if (wednesdayFormat == null) {
            wednesdayFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_wednesday), Locale.FRENCH);
        }
        return wednesdayFormat;
    }

    private static SimpleDateFormat getThursdayFormat(Context context) {
        if (thursdayFormat == null) {
            thursdayFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_thursday), Locale.FRENCH);
        }
        return thursdayFormat;
    }

    private static SimpleDateFormat getFridayFormat(Context context) {
        if (fridayFormat == null) {
            fridayFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_friday), Locale.FRENCH);
        }
        return fridayFormat;
    }

    private static SimpleDateFormat getSaturdayFormat(Context context) {
        if (saturdayFormat == null) {
            saturdayFormat = new SimpleDateFormat(context.getResources().getString(R.string.dates_saturday), Locale.FRENCH);
        }
        return saturdayFormat;
    }
}
