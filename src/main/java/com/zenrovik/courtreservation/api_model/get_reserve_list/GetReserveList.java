/*
 * Reserve list response; unlike most here, its first Envelope argument is String, not Integer.
 */
package com.zenrovik.courtreservation.api_model.get_reserve_list;

import com.zenrovik.courtreservation.api_model.Envelope;
import com.zenrovik.courtreservation.api_model.Page;

public class GetReserveList extends Envelope<String, Page<Datum>> {
}
