/*
 * Court list response: Envelope whose second type argument is a Page of court entries.
 */
package com.zenrovik.courtreservation.api_model.courts;

import com.zenrovik.courtreservation.api_model.Envelope;
import com.zenrovik.courtreservation.api_model.Page;

public class GetCourts extends Envelope<Integer, Page<Datum>> {
}
