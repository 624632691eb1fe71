package com.zenrovik.courtreservation.api_model.get_reserve_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sans {

    @SerializedName("start_time")
    @Expose
    private String startTime;

    @SerializedName("finish_time")
    @Expose
    private String finishTime;

    @SerializedName("cost")
    @Expose
    private String cost;

    @SerializedName("day")
    @Expose
    private Day day;

    @SerializedName("court")
    @Expose
    private Court court;

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getCost() {
        return cost;
    }

    public Day getDay() {
        return day;
    }

    public Court getCourt() {
        return court;
    }

}
