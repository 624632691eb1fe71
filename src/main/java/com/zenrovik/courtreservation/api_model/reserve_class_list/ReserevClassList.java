package com.zenrovik.courtreservation.api_model.reserve_class_list;

import com.zenrovik.courtreservation.api_model.Envelope;

public class ReserevClassList extends Envelope<Integer, Data> {
}
