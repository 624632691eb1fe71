/*
 * Coach in the class detail response: a name and an image URL string from "image_url", not an
 * image id as payment_validate_class.Coach has.
 */
package com.zenrovik.courtreservation.api_model.get_class_detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coach {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image_url")
    @Expose
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
