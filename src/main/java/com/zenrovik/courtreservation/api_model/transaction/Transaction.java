/*
 * Transaction response whose second type argument is a plain list, not a Page.
 */
package com.zenrovik.courtreservation.api_model.transaction;

import com.zenrovik.courtreservation.api_model.Envelope;

import java.util.List;

public class Transaction extends Envelope<Integer, List<Datum>> {
}
