/*
 * Converts a Gregorian date to Persian (Shamsi) year, month and day by integer arithmetic;
 * GregorianToPersian stores them in fields the getters read, which stay 0 until it is called.
 */
package com.zenrovik.courtreservation.view;

public class ChangeToShamsi {

    // days before each Gregorian month in a common year
    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

    private int year;
    private int month;
    private int day;

    public void GregorianToPersian(int gYear, int gMonth, int gDay) {
        // Past February the year's own leap day is behind, so the leap counts run through gYear
        // itself.
        int leapYear = (gMonth > 2) ? (gYear + 1) : gYear;
        // days counted from the start of the Persian calendar's 33-year cycles
        int days = 355666 + (365 * gYear) + ((leapYear + 3) / 4) - ((leapYear + 99) / 100)
                + ((leapYear + 399) / 400) + gDay + DAYS_BEFORE_MONTH[gMonth - 1];
        // 12053 is 33*365+8 days. For 21 March 2021 days is 1093902, so 90 cycles give year 1375
        // and 9132 days remain.
        int pYear = -1595 + (33 * (days / 12053));
        days %= 12053;
        pYear += 4 * (days / 1461);
        days %= 1461;
        // From 9132, 4-year blocks add 24 years leaving 366; this step adds one more, giving 1400
        // with offset 0.
        if (days > 365) {
            pYear += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six months have 31 days each (186 in all), the rest 30; offset 0 gives month
        // 1, day 1.
        if (days < 186) {
            month = 1 + (days / 31);
            day = 1 + (days % 31);
        } else {
            month = 7 + ((days - 186) / 30);
            day = 1 + ((days - 186) % 30);
        }
        year = pYear;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
