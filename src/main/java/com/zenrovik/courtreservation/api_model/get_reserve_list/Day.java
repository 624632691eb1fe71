package com.zenrovik.courtreservation.api_model.get_reserve_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Day {

    @SerializedName("due_date")
    @Expose
    private String dueDate;

    public String getDueDate() {
        return dueDate;
    }

}
