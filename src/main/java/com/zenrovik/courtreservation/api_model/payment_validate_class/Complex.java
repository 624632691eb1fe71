/*
 * Complex reduced to its name, nested inside this package's court model.
 */
package com.zenrovik.courtreservation.api_model.payment_validate_class;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Complex {

    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }

}
