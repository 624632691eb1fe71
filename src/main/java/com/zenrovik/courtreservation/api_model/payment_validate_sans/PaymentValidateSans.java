/*
 * Sans payment check response: Envelope bound to Integer and this package's Data.
 */
package com.zenrovik.courtreservation.api_model.payment_validate_sans;

import com.zenrovik.courtreservation.api_model.Envelope;

public class PaymentValidateSans extends Envelope<Integer, Data> {
}
