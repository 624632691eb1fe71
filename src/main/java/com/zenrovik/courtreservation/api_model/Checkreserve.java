package com.zenrovik.courtreservation.api_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Checkreserve {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private Boolean data;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getData() {
        return data;
    }

}
