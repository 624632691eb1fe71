/*
 * Maps one JSON object from the server onto plain fields through Gson, which fills them by
 * reflection from the snake_case keys named in each SerializedName, for example "total_play_time"
 * into totalPlayTime. Every field is declared as Object, so its runtime type follows the JSON
 * value: with Gson's default settings a string becomes String, a number becomes Double, true or
 * false becomes Boolean, a nested object becomes a map and an array becomes a list. Any key absent
 * from the response, or sent as JSON null, leaves its field null. The getters and setters only
 * read and write these fields and add no checks.
 */
package com.zenrovik.courtreservation.api_model.slider;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo {

    /**
     * Every field here carries Expose, so a Gson built to keep only exposed fields still reads and
     * writes all fourteen keys of this class.
     */
    @SerializedName("active_reserves")
    @Expose
    private Object activeReserves;
    @SerializedName("balance")
    @Expose
    private Object balance;
    @SerializedName("birthday")
    @Expose
    private Object birthday;
    @SerializedName("gender")
    @Expose
    private Object gender;
    @SerializedName("mobile")
    @Expose
    private Object mobile;
    @SerializedName("name")
    @Expose
    private Object name;
    /**
     * Whatever the server sends under "profile_pic" is kept as is; nothing here turns it into a
     * URL or an image.
     */
    @SerializedName("profile_pic")
    @Expose
    private Object profilePic;
    @SerializedName("push_id")
    @Expose
    private Object pushId;
    /**
     * A whole number such as 120 comes back from Gson's defaults as the Double 120.0, so a caller
     * wanting an int must cast to Number and call intValue().
     */
    @SerializedName("score")
    @Expose
    private Object score;
    @SerializedName("total_messages")
    @Expose
    private Object totalMessages;
    @SerializedName("total_play_time")
    @Expose
    private Object totalPlayTime;
    @SerializedName("total_reserves")
    @Expose
    private Object totalReserves;
    @SerializedName("unread_messages")
    @Expose
    private Object unreadMessages;
    @SerializedName("username")
    @Expose
    private Object username;

    /**
     * The getters return the field reference itself, so the result is null when the key was
     * missing and must be cast by the caller to the type the JSON held.
     */
    public Object getTotalReserves() {
        return totalReserves;
    }

    /**
     * The setters accept any Object, including null, and keep no link to the JSON; a changed value
     * is only sent back if the caller serializes this object again.
     */
    public void setTotalReserves(Object totalReserves) {
        this.totalReserves = totalReserves;
    }

    public Object getTotalPlayTime() {
        return totalPlayTime;
    }

    public void setTotalPlayTime(Object totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    public Object getActiveReserves() {
        return activeReserves;
    }

    public void setActiveReserves(Object activeReserves) {
        this.activeReserves = activeReserves;
    }

    public Object getTotalMessages() {
        return totalMessages;
    }

    public void setTotalMessages(Object totalMessages) {
        this.totalMessages = totalMessages;
    }

    public Object getScore() {
        return score;
    }

    public void setScore(Object score) {
        this.score = score;
    }

    public Object getUnreadMessages() {
        return unreadMessages;
    }

    public void setUnreadMessages(Object unreadMessages) {
        this.unreadMessages = unreadMessages;
    }

    public Object getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(Object profilePic) {
        this.profilePic = profilePic;
    }

    public Object getBalance() {
        return balance;
    }

    public void setBalance(Object balance) {
        this.balance = balance;
    }

    public Object getUsername() {
        return username;
    }

    public void setUsername(Object username) {
        this.username = username;
    }

    public Object getName() {
        return name;
    }

    public void setName(Object name) {
        this.name = name;
    }

    public Object getMobile() {
        return mobile;
    }

    public void setMobile(Object mobile) {
        this.mobile = mobile;
    }

    public Object getBirthday() {
        return birthday;
    }

    public void setBirthday(Object birthday) {
        this.birthday = birthday;
    }

    public Object getGender() {
        return gender;
    }

    public void setGender(Object gender) {
        this.gender = gender;
    }

    public Object getPushId() {
        return pushId;
    }

    public void setPushId(Object pushId) {
        this.pushId = pushId;
    }

}
