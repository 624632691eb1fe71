/*
 * One reserved class in the paged list: its trace code, its own cost string beside the training
 * class's cost, and the training class model shared with the payment responses.
 */
package com.zenrovik.courtreservation.api_model.reserve_class_list;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenrovik.courtreservation.api_model.payment_validate_class.TrainingClass;

public class Datum {

    @SerializedName("trace_code")
    @Expose
    private String traceCode;

    @SerializedName("cost")
    @Expose
    private String cost;

    @SerializedName("training_class")
    @Expose
    private TrainingClass trainingClass;

    public String getTraceCode() {
        return traceCode;
    }

    public String getCost() {
        return cost;
    }

    public TrainingClass getTrainingClass() {
        return trainingClass;
    }

}
