package com.zenrovik.courtreservation.api_model.version2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Version2 {

    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private Data data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

}
