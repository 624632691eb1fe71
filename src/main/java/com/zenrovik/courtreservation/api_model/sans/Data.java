/*
 * Gson model for a sans response body, mapping the available_sans, first_sans and weeks keys.
 * available_sans and the week items are typed Object, so Gson stores whatever JSON shape arrives
 * and callers must cast. weeks stays null when its key is absent.
 */
package com.zenrovik.courtreservation.api_model.sans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {
    @SerializedName("available_sans")
    @Expose
    private Object available_sans;

    @SerializedName("first_sans")
    @Expose
    private FirstSans firstSans;


    @SerializedName("weeks")
    @Expose
    private List < Object > weeks = null;

    public FirstSans getFirstSans() {
        return firstSans;
    }

    public void setFirstSans(FirstSans firstSans) {
        this.firstSans = firstSans;
    }

    public List < Object > getWeeks() {
        return weeks;
    }

    public void setWeeks(List < Object > weeks) {
        this.weeks = weeks;
    }

    public Object getAvailable_sans() {
        return available_sans;
    }

    public void setAvailable_sans(Object available_sans) {
        this.available_sans = available_sans;
    }
}
