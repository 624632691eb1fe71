/*
 * Training class shared by three payloads: this package's Data, the sans payment Data and the
 * reserved class list entry all embed it, so a field change here affects each. Cost stays a
 * string; coach and court are this package's models.
 */
package com.zenrovik.courtreservation.api_model.payment_validate_class;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrainingClass {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("descriptions")
    @Expose
    private String descriptions;

    @SerializedName("cost")
    @Expose
    private String cost;

    @SerializedName("coach")
    @Expose
    private Coach coach;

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

    public Coach getCoach() {
        return coach;
    }

    public Court getCourt() {
        return court;
    }

}
