/*
 * Holds what Gson reads from a registration response: an access token plus three strings about a
 * first push, namely a flag, its text and an activity. Gson fills each field by its SerializedName
 * key and leaves a field null when its key is absent. @Expose matters only when Gson is built to
 * exclude fields that lack it.
 */
package com.zenrovik.courtreservation.api_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Register {

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("first_push")
    @Expose
    private String firstPush;

    @SerializedName("first_push_text")
    @Expose
    private String firstPushText;

    @SerializedName("first_push_activity")
    @Expose
    private String firstPushActivity;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getFirstPush() {
        return firstPush;
    }

    public void setFirstPush(String firstPush) {
        this.firstPush = firstPush;
    }

    public String getFirstPushText() {
        return firstPushText;
    }

    public void setFirstPushText(String firstPushText) {
        this.firstPushText = firstPushText;
    }

    public String getFirstPushActivity() {
        return firstPushActivity;
    }

    public void setFirstPushActivity(String firstPushActivity) {
        this.firstPushActivity = firstPushActivity;
    }

}
