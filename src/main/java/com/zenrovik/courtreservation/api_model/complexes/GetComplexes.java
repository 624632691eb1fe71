/*
 * Complex list response: Envelope whose second type argument is a Page of complex entries.
 */
package com.zenrovik.courtreservation.api_model.complexes;

import com.zenrovik.courtreservation.api_model.Envelope;
import com.zenrovik.courtreservation.api_model.Page;

public class GetComplexes extends Envelope<Integer, Page<Datum>> {
}
