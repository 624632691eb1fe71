/*
 * Gson model for the first_sans object inside Data, with one getter and setter per JSON key from
 * id to status. Every field is typed Object, so Gson keeps the raw JSON value type it meets, such
 * as a number, a string or null. Callers must check or convert a value before using it.
 */
package com.zenrovik.courtreservation.api_model.sans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirstSans {

    /**
     * Numeric ids arrive as whatever number type Gson picks for an Object field, so reading the
     * text form avoids depending on that type.
     */
    @SerializedName("id")
    @Expose
    private Object id;

    @SerializedName("day_id")
    @Expose
    private Object dayId;

    @SerializedName("court_id")
    @Expose
    private Object courtId;

    @SerializedName("sport_id")
    @Expose
    private Object sportId;

    /**
     * Start and finish times are not parsed here. A caller that needs text must first check that
     * the value is a String.
     */
    @SerializedName("start_time")
    @Expose
    private Object startTime;

    @SerializedName("finish_time")
    @Expose
    private Object finishTime;

    @SerializedName("created_at")
    @Expose
    private Object createdAt;

    @SerializedName("updated_at")
    @Expose
    private Object updatedAt;

    /**
     * Gson leaves this null when the JSON value is null or the key is missing.
     */
    @SerializedName("deleted_at")
    @Expose
    private Object deletedAt;

    /**
     * The cost is an Object too. Converting it through its string form, as the price display does,
     * avoids a cast to a particular number type.
     */
    @SerializedName("cost")
    @Expose
    private Object cost;

    @SerializedName("gender")
    @Expose
    private Object gender;

    @SerializedName("status")
    @Expose
    private Object status;

    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }

    public Object getDayId() {
        return dayId;
    }

    public void setDayId(Object dayId) {
        this.dayId = dayId;
    }

    public Object getCourtId() {
        return courtId;
    }

    public void setCourtId(Object courtId) {
        this.courtId = courtId;
    }

    public Object getSportId() {
        return sportId;
    }

    public void setSportId(Object sportId) {
        this.sportId = sportId;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Object finishTime) {
        this.finishTime = finishTime;
    }

    public Object getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Object createdAt) {
        this.createdAt = createdAt;
    }

    public Object getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Object updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Object getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(Object deletedAt) {
        this.deletedAt = deletedAt;
    }

    public Object getCost() {
        return cost;
    }

    public void setCost(Object cost) {
        this.cost = cost;
    }

    public Object getGender() {
        return gender;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

}
