/*
 * Class payment check payload: the trace code string and the booked training class with its title,
 * cost, coach and court.
 */
package com.zenrovik.courtreservation.api_model.payment_validate_class;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("trace_code")
    @Expose
    private String traceCode;

    @SerializedName("training_class")
    @Expose
    private TrainingClass trainingClass;

    public String getTraceCode() {
        return traceCode;
    }

    public TrainingClass getTrainingClass() {
        return trainingClass;
    }

}
