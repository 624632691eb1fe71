/*
 * Contact strings embedded in the slider payload: telegram and instagram only, a subset of the
 * settings payload's fields.
 */
package com.zenrovik.courtreservation.api_model.slider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactInfo {

    @SerializedName("telegram")
    @Expose
    private String telegram;

    @SerializedName("instagram")
    @Expose
    private String instagram;

    public String getTelegram() {
        return telegram;
    }

    public String getInstagram() {
        return instagram;
    }

}
