/*
 * Reserved class list response: Envelope whose second type argument is a Page of reserved classes.
 */
package com.zenrovik.courtreservation.api_model.reserve_class_list;

import com.zenrovik.courtreservation.api_model.Envelope;
import com.zenrovik.courtreservation.api_model.Page;

public class ReserevClassList extends Envelope<Integer, Page<Datum>> {
}
