package com.zenrovik.courtreservation.api_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The server's answer: its code, the renewed token, a message and the endpoint's data. */
public class Envelope<C, D> {

    @SerializedName("code")
    @Expose
    private C code;

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("data")
    @Expose
    private D data;

    public C getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getMessage() {
        return message;
    }

    public D getData() {
        return data;
    }

}
