package com.zenrovik.courtreservation.api_model.get_class_list;

import com.zenrovik.courtreservation.api_model.Envelope;

public class GetclassList extends Envelope<Integer, Data> {
}
