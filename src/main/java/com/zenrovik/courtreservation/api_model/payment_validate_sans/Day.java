/*
 * Day of a sans, holding only its due date as the server's unparsed string.
 */
package com.zenrovik.courtreservation.api_model.payment_validate_sans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Day implements Serializable {

    @SerializedName("due_date")
    @Expose
    private String dueDate;

    public String getDueDate() {
        return dueDate;
    }

}
