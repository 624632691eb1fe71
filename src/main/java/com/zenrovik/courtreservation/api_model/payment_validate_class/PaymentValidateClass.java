/*
 * Class payment check response: Envelope bound to Integer and this package's Data.
 */
package com.zenrovik.courtreservation.api_model.payment_validate_class;

import com.zenrovik.courtreservation.api_model.Envelope;

public class PaymentValidateClass extends Envelope<Integer, Data> {
}
