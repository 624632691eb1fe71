/*
 * Class list response: Envelope whose second type argument is a Page of class entries.
 */
package com.zenrovik.courtreservation.api_model.get_class_list;

import com.zenrovik.courtreservation.api_model.Envelope;
import com.zenrovik.courtreservation.api_model.Page;

public class GetclassList extends Envelope<Integer, Page<Datum>> {
}
