package com.zenrovik.courtreservation.api_model.payment_validate_sans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Coach {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("image_id")
    @Expose
    private Integer imageId;

    public String getName() {
        return name;
    }

    public Integer getImageId() {
        return imageId;
    }

}
