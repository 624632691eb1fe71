/*
 * Court inside a sans with name, description, image list and complex; it is Serializable, as are
 * Image and Complex, so a Sans can be serialized together with its court.
 */
package com.zenrovik.courtreservation.api_model.payment_validate_sans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Court implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("images")
    @Expose
    private List<Image> images;

    @SerializedName("complex")
    @Expose
    private Complex complex;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<Image> getImages() {
        return images;
    }

    public Complex getComplex() {
        return complex;
    }

}
