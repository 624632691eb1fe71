package com.zenrovik.courtreservation.api_model.news;

import com.zenrovik.courtreservation.api_model.Envelope;

public class Getnews extends Envelope<Integer, Data> {
}
