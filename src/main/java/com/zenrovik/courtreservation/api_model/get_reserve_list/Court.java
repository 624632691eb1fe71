package com.zenrovik.courtreservation.api_model.get_reserve_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Court {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("complex")
    @Expose
    private Complex complex;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Complex getComplex() {
        return complex;
    }

}
