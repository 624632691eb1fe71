/*
 * One news item: title, description and creation time as strings plus an integer image id. The
 * slider package's DatumNews extends this class, so a field added here reaches both.
 */
package com.zenrovik.courtreservation.api_model.news;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("created_at")
    @Expose
    private String createdAt;

    @SerializedName("image_id")
    @Expose
    private Integer imageId;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Integer getImageId() {
        return imageId;
    }

}
