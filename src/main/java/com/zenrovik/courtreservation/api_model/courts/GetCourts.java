package com.zenrovik.courtreservation.api_model.courts;

import com.zenrovik.courtreservation.api_model.Envelope;

public class GetCourts extends Envelope<Integer, Data> {
}
