/*
 * Small replacement of the PersianDate library (saman.zamani.persiandate), written from the app's calls:
 * a day of the Persian (Solar Hijri) calendar, today by default, with Persian month and day names.
 * Arithmetic calendar: a year is leap when (25 * year + 11) % 33 < 8.
 */
package saman.zamani.persiandate;

import java.util.TimeZone;

public class PersianDate {

    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // Index 0 is Saturday, the first day of the Persian week.
    private static final String[] DAY_NAMES = {"شنبه", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه"};
    // Days from 1970-01-01 to 1 Farvardin of year 1.
    private static final long EPOCH = -492268;

    int shYear;
    int shMonth;
    int shDay;

    public PersianDate() {
        long millis = System.currentTimeMillis();
        setDays((millis + TimeZone.getDefault().getOffset(millis)) / 86400000L);
    }

    // Sets the date from its count of days since 1970-01-01.
    private void setDays(long epochDay) {
        long d = epochDay - EPOCH;
        int year = (int) (d * 33 / 12053) + 1;
        while (yearStart(year + 1) <= d) {
            year++;
        }
        while (yearStart(year) > d) {
            year--;
        }
        int dayOfYear = (int) (d - yearStart(year));
        shYear = year;
        shMonth = dayOfYear < 186 ? dayOfYear / 31 + 1 : (dayOfYear - 186) / 30 + 7;
        shDay = dayOfYear - monthStart(shMonth) + 1;
    }

    // Days from 1 Farvardin 1 to 1 Farvardin of the year.
    private static long yearStart(int year) {
        return 365L * (year - 1) + (8L * year + 21) / 33;
    }

    // Days from 1 Farvardin to the first day of the month (1-12).
    private static int monthStart(int month) {
        return month <= 7 ? (month - 1) * 31 : 186 + (month - 7) * 30;
    }

    public PersianDate setShYear(int year) {
        shYear = year;
        return this;
    }

    public PersianDate setShMonth(int month) {
        shMonth = month;
        return this;
    }

    public PersianDate setShDay(int day) {
        shDay = day;
        return this;
    }

    public int getShYear() {
        return shYear;
    }

    public int getShMonth() {
        return shMonth;
    }

    public int getShDay() {
        return shDay;
    }

    public String monthName() {
        return MONTH_NAMES[shMonth - 1];
    }

    public String dayName() {
        long days = EPOCH + yearStart(shYear) + monthStart(shMonth) + shDay - 1;
        // 1970-01-01 was a Thursday (index 5).
        return DAY_NAMES[(int) (((days + 5) % 7 + 7) % 7)];
    }
}
