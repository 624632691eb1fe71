package com.zenrovik.courtreservation.api_model.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("token")
    @Expose
    private String token;

    public Integer getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

}
