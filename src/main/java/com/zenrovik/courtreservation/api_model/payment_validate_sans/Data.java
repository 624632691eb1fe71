/*
 * Payload of the sans payment check. "type" is kept as a raw string; "details" lists each paid
 * sans with its own trace code, and a top-level trace code and a training_class reused from the
 * class payment model sit beside it.
 */
package com.zenrovik.courtreservation.api_model.payment_validate_sans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrovik.courtreservation.api_model.payment_validate_class.TrainingClass;

import java.util.List;

public class Data {

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("details")
    @Expose
    private List<Detail> details;

    @SerializedName("trace_code")
    @Expose
    private String traceCode;

    @SerializedName("training_class")
    @Expose
    private TrainingClass trainingClass;

    public String getType() {
        return type;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public String getTraceCode() {
        return traceCode;
    }

    public TrainingClass getTrainingClass() {
        return trainingClass;
    }

}
