/*
 * Version payload: version code and link, both strings; parse the code as a number before
 * comparing versions.
 */
package com.zenrovik.courtreservation.api_model.version2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("version_code")
    @Expose
    private String versionCode;

    @SerializedName("link")
    @Expose
    private String link;

    public String getVersionCode() {
        return versionCode;
    }

    public String getLink() {
        return link;
    }

}
