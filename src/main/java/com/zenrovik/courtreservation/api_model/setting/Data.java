/*
 * Settings payload: about-us and contact-us texts plus telegram and instagram strings, read by
 * Gson from snake_case keys such as "about_us"; any key the server omits leaves its field null.
 */
package com.zenrovik.courtreservation.api_model.setting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("about_us")
    @Expose
    private String aboutUs;

    @SerializedName("contact_us")
    @Expose
    private String contactUs;

    @SerializedName("telegram")
    @Expose
    private String telegram;

    @SerializedName("instagram")
    @Expose
    private String instagram;

    public String getAboutUs() {
        return aboutUs;
    }

    public String getContactUs() {
        return contactUs;
    }

    public String getTelegram() {
        return telegram;
    }

    public String getInstagram() {
        return instagram;
    }

}
