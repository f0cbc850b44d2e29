package com.qualaza.pronofoot1N2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The avatar's cache signature: one number per week (the avatar is fetched again each week); the
 * day and hour differences of my games' validation dates.
 */
public class DateHelperTest {

    private static int week(int year, int month, int day) {
        Calendar date = Calendar.getInstance(Locale.FRANCE);
        date.clear();
        date.set(year, month, day, 12, 0);
        return DateHelper.GetUniqueWeekNumber(date);
    }

    @Test
    public void eachWeekHasItsOwnNumber() {
        assertNotEquals(week(2025, Calendar.MARCH, 3), week(2025, Calendar.MARCH, 10));
        assertEquals(week(2025, Calendar.MARCH, 3), week(2025, Calendar.MARCH, 9));
        // the week that spans the new year keeps one number, unlike the first week of the year before
        assertEquals(week(2025, Calendar.DECEMBER, 29), week(2026, Calendar.JANUARY, 1));
        assertNotEquals(week(2025, Calendar.JANUARY, 1), week(2026, Calendar.JANUARY, 1));
        assertEquals(week(2021, Calendar.JANUARY, 1), week(2020, Calendar.DECEMBER, 31));
    }

    @Test
    public void dayDifferencesCountLocalDays() {
        TimeZone saved = TimeZone.getDefault();
        // fourteen hours ahead of UTC, so that the local day and the UTC day differ most of the time
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
        try {
            Calendar date = Calendar.getInstance();
            date.set(Calendar.HOUR_OF_DAY, 0);
            date.set(Calendar.MINUTE, 30);
            date.add(Calendar.DAY_OF_MONTH, 1);
            assertEquals(1, DateHelper.diffDaysForDate(date.getTime()));
            date.set(Calendar.HOUR_OF_DAY, 23);
            date.add(Calendar.DAY_OF_MONTH, -1);
            assertEquals(0, DateHelper.diffDaysForDate(date.getTime()));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void hourDifferencesCountElapsedHours() {
        // 1 h 59 min 30 s ahead: still less than two hours before the validation
        assertEquals(1, DateHelper.diffHoursForDate(new Date(System.currentTimeMillis() + (119 * 60 + 30) * 1000L)));
        assertEquals(2, DateHelper.diffHoursForDate(new Date(System.currentTimeMillis() + (120 * 60 + 30) * 1000L)));
    }
}
