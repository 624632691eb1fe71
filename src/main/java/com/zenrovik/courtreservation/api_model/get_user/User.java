/*
 * User profile as Gson reads it: name, mobile, gender, birthday and profile picture, all plain
 * strings with no parsing or validation, so the date and gender formats are whatever the server
 * sends.
 */
package com.zenrovik.courtreservation.api_model.get_user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("mobile")
    @Expose
    private String mobile;

    @SerializedName("gender")
    @Expose
    private String gender;

    @SerializedName("birthday")
    @Expose
    private String birthday;

    @SerializedName("profile_pic")
    @Expose
    private String profilePic;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProfilePic() {
        return profilePic;
    }

}
