/*
 * One reservation in the paged reserve list: trace code, creation time and court image as strings,
 * and the reserved sans with its times, cost, day and court.
 */
package com.zenrovik.courtreservation.api_model.get_reserve_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrovik.courtreservation.api_model.payment_validate_sans.Sans;

public class Datum {

    @SerializedName("trace_code")
    @Expose
    private String traceCode;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("court_image")
    @Expose
    private String courtImage;

    /**
     * Reuses payment_validate_sans.Sans, so this nested object is Serializable even though Datum
     * itself is not.
     */
    @SerializedName("sans")
    @Expose
    private Sans sans;

    public String getTraceCode() {
        return traceCode;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCourtImage() {
        return courtImage;
    }

    public Sans getSans() {
        return sans;
    }

}
