package com.zenrovik.courtreservation.api_model.get_class_detail;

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
