/*
 * Plain in-memory record of one reservation row: day, date, court, complex and time strings, an
 * int id and a boxed Double price that may be null, all fixed at construction with no setters.
 */
package com.zenrovik.courtreservation.model;

public class Reserve {

    private String day;
    private String date;
    private String court;
    private String complex;
    private int id;
    private Double price;
    private String time;

    /**
     * Five parameters are Strings, so a swapped pair still compiles; keep this order.
     */
    public Reserve(String day, String date, String court, String complex, int id, Double price, String time) {
        this.day = day;
        this.date = date;
        this.court = court;
        this.complex = complex;
        this.id = id;
        this.price = price;
        this.time = time;
    }

    public String getDay() {
        return day;
    }

    public String getDate() {
        return date;
    }

    public String getCourt() {
        return court;
    }

    public String getComplex() {
        return complex;
    }

    public Double getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }
}
