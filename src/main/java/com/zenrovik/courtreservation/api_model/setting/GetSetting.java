package com.zenrovik.courtreservation.api_model.setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSetting {

    @SerializedName("code")
    @Expose
    private Integer code;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("data")
    @Expose
    private Data data;

    public Integer getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public Data getData() {
        return data;
    }

}
