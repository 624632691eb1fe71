/*
 * Sans pre-order payload: integer type, credit id and balance plus data and url strings from
 * matching keys. Gson fills it through the default constructor and any absent key leaves a null
 * field, so unbox the Integer getters only after a null check.
 */
package com.zenrovik.courtreservation.api_model.pre_order_sans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("type")
    @Expose
    private Integer type;

    @SerializedName("data")
    @Expose
    private String data;

    @SerializedName("credit_id")
    @Expose
    private Integer creditId;

    @SerializedName("balance")
    @Expose
    private Integer balance;

    @SerializedName("url")
    @Expose
    private String url;

    public Integer getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public Integer getCreditId() {
        return creditId;
    }

    public Integer getBalance() {
        return balance;
    }

    public String getUrl() {
        return url;
    }

}
