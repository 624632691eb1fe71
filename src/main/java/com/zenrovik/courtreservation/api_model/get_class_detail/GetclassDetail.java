/*
 * Class detail response: Envelope bound to Integer and this package's Data.
 */
package com.zenrovik.courtreservation.api_model.get_class_detail;

import com.zenrovik.courtreservation.api_model.Envelope;

public class GetclassDetail extends Envelope<Integer, Data> {
}
