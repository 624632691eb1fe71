/*
 * One entry in the paged class list: id, title, integer capacity, cost as a string and a coach,
 * each read by Gson from its own JSON key.
 */
package com.zenrovik.courtreservation.api_model.get_class_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrovik.courtreservation.api_model.payment_validate_class.Coach;

public class Datum {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("capacity")
    @Expose
    private Integer capacity;

    @SerializedName("cost")
    @Expose
    private String cost;

    /**
     * This is payment_validate_class.Coach, carrying an integer image id rather than the class
     * detail coach's image URL.
     */
    @SerializedName("coach")
    @Expose
    private Coach coach;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public String getCost() {
        return cost;
    }

    public Coach getCoach() {
        return coach;
    }

}
