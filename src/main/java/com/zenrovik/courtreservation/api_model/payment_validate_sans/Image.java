/*
 * Serializable image reference for a court, carrying only the numeric id from "id".
 */
package com.zenrovik.courtreservation.api_model.payment_validate_sans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }

}
