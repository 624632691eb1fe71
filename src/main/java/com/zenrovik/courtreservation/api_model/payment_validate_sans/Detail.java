/*
 * One entry of a sans payment: its trace code and the sans it covers; Serializable so it can be
 * serialized together with that sans.
 */
package com.zenrovik.courtreservation.api_model.payment_validate_sans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Detail implements Serializable {

    @SerializedName("trace_code")
    @Expose
    private String traceCode;

    @SerializedName("sans")
    @Expose
    private Sans sans;

    public String getTraceCode() {
        return traceCode;
    }

    public Sans getSans() {
        return sans;
    }

}
