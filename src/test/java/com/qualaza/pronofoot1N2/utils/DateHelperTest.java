package com.qualaza.pronofoot1N2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

/**
 * The avatar's cache signature: one number per week (the avatar is fetched again each week).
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
}
