/*
 * Payload of the class detail response, filled by Gson from matching JSON keys: text fields, a
 * cost kept as a string, an integer capacity, and nested coach and court objects.
 */
package com.zenrovik.courtreservation.api_model.get_class_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrovik.courtreservation.api_model.payment_validate_class.Court;

public class Data {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("descriptions")
    @Expose
    private String descriptions;

    /**
     * Kept as the server's string, so parse it before any arithmetic or comparison.
     */
    @SerializedName("cost")
    @Expose
    private String cost;

    @SerializedName("capacity")
    @Expose
    private Integer capacity;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("coach")
    @Expose
    private Coach coach;

    /**
     * Reuses payment_validate_class.Court, so this court has a name and a complex with a name.
     */
    @SerializedName("court")
    @Expose
    private Court court;

    public String getTitle() {
        return title;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public String getCost() {
        return cost;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public String getGender() {
        return gender;
    }

    public Coach getCoach() {
        return coach;
    }

    public Court getCourt() {
        return court;
    }

}
