/*
 * Image reference inside a court entry, holding only the numeric id from "id".
 */
package com.zenrovik.courtreservation.api_model.courts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Image {

    @SerializedName("id")
    @Expose
    private Integer id;

    public Integer getId() {
        return id;
    }

}
