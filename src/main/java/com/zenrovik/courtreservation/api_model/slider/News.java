package com.zenrovik.courtreservation.api_model.slider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class News {

    @SerializedName("data")
    @Expose
    private List<DatumNews> data;

    public List<DatumNews> getData() {
        return data;
    }

}
