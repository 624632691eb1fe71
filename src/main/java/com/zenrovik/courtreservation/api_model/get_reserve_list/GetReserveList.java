package com.zenrovik.courtreservation.api_model.get_reserve_list;

import com.zenrovik.courtreservation.api_model.Envelope;

public class GetReserveList extends Envelope<String, Data> {
}
