/*
 * One slide: name, link, a media id with the matching media object, and a preview id. The media id
 * appears both flat and inside media, and Gson fills each from its own key, so nothing keeps the
 * two equal.
 */
package com.zenrovik.courtreservation.api_model.slider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("link")
    @Expose
    private String link;

    @SerializedName("media_id")
    @Expose
    private Integer mediaId;

    @SerializedName("media")
    @Expose
    private Media media;

    @SerializedName("preview_id")
    @Expose
    private Integer previewId;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public Media getMedia() {
        return media;
    }

    public Integer getPreviewId() {
        return previewId;
    }

}
