/*
 * User payload: the balance kept as the server's string, so parse it before arithmetic, and the
 * nested profile.
 */
package com.zenrovik.courtreservation.api_model.get_user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("balance")
    @Expose
    private String balance;

    @SerializedName("user")
    @Expose
    private User user;

    public String getBalance() {
        return balance;
    }

    public User getUser() {
        return user;
    }

}
