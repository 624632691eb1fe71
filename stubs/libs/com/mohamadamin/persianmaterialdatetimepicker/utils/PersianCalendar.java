/*
 * Small replacement of the PersianMaterialDateTimePicker library's calendar (utils.PersianCalendar),
 * written from the app's calls: today's Persian (Solar Hijri) year, month (counted from 0) and day.
 * Arithmetic calendar: a year is leap when (25 * year + 11) % 33 < 8.
 */
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.TimeZone;

public class PersianCalendar {

    // Days from 1970-01-01 to 1 Farvardin of year 1.
    private static final long EPOCH = -492268;

    private int persianYear;
    private int persianMonth;
    private int persianDay;

    public PersianCalendar() {
        long millis = System.currentTimeMillis();
        long d = (millis + TimeZone.getDefault().getOffset(millis)) / 86400000L - EPOCH;
        int year = (int) (d * 33 / 12053) + 1;
        while (yearStart(year + 1) <= d) {
            year++;
        }
        while (yearStart(year) > d) {
            year--;
        }
        int dayOfYear = (int) (d - yearStart(year));
        persianYear = year;
        persianMonth = dayOfYear < 186 ? dayOfYear / 31 : (dayOfYear - 186) / 30 + 6;
        persianDay = dayOfYear - (persianMonth < 6 ? persianMonth * 31 : 186 + (persianMonth - 6) * 30) + 1;
    }

    // Days from 1 Farvardin 1 to 1 Farvardin of the year.
    private static long yearStart(int year) {
        return 365L * (year - 1) + (8L * year + 21) / 33;
    }

    public int getPersianYear() {
        return persianYear;
    }

    public int getPersianMonth() {
        return persianMonth;
    }

    public int getPersianDay() {
        return persianDay;
    }
}
