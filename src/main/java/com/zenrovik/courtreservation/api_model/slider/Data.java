/*
 * Slider payload: a display type string, a plain list of slides, contact info, a Page of news
 * items and user info. Only news is paged, so callers read the slides directly but reach the news
 * items through Page.getData().
 */
package com.zenrovik.courtreservation.api_model.slider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrovik.courtreservation.api_model.Page;

import java.util.List;

public class Data {

    @SerializedName("display_type")
    @Expose
    private String displayType;

    @SerializedName("data")
    @Expose
    private List<Datum> data;

    @SerializedName("contact_info")
    @Expose
    private ContactInfo contactInfo;

    @SerializedName("news")
    @Expose
    private Page<DatumNews> news;

    @SerializedName("user_info")
    @Expose
    private UserInfo userInfo;

    public String getDisplayType() {
        return displayType;
    }

    public List<Datum> getData() {
        return data;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public Page<DatumNews> getNews() {
        return news;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

}
