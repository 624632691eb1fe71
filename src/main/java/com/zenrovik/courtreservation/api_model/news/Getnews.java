/*
 * News response: Envelope whose second type argument is a Page of news items.
 */
package com.zenrovik.courtreservation.api_model.news;

import com.zenrovik.courtreservation.api_model.Envelope;
import com.zenrovik.courtreservation.api_model.Page;

public class Getnews extends Envelope<Integer, Page<Datum>> {
}
