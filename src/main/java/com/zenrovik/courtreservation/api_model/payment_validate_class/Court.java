/*
 * Court with its name and owning complex; the class detail Data and the training class model both
 * point to this type.
 */
package com.zenrovik.courtreservation.api_model.payment_validate_class;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Court {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("complex")
    @Expose
    private Complex complex;

    public String getName() {
        return name;
    }

    public Complex getComplex() {
        return complex;
    }

}
