package com.zenrovik.courtreservation.api_model.complexes;

import com.zenrovik.courtreservation.api_model.Envelope;

public class GetComplexes extends Envelope<Integer, Data> {
}
