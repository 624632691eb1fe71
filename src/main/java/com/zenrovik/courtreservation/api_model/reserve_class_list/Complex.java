package com.zenrovik.courtreservation.api_model.reserve_class_list;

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
