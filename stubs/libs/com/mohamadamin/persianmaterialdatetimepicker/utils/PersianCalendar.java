/*
 * Small replacement of the PersianMaterialDateTimePicker library's calendar (utils.PersianCalendar),
 * written from the app's calls: today's Persian (Solar Hijri) year, month (counted from 0) and day,
 * as the PersianDate replacement beside it reckons them.
 */
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import saman.zamani.persiandate.PersianDate;

public class PersianCalendar {

    private int persianYear;
    private int persianMonth;
    private int persianDay;

    public PersianCalendar() {
        PersianDate today = new PersianDate();
        persianYear = today.getShYear();
        persianMonth = today.getShMonth() - 1;
        persianDay = today.getShDay();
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
