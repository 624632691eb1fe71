package com.zenrovik.courtreservation.api_model.courts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCourts {

    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private Data data;

    public Integer getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

}
