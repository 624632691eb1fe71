/*
 * Gson model of one listed complex: id, name and image list map from the "id", "name" and "images"
 * keys; an absent key leaves its field null.
 */
package com.zenrovik.courtreservation.api_model.complexes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Datum {

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("images")
    @Expose
    private List<Image> images;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Image> getImages() {
        return images;
    }

}
