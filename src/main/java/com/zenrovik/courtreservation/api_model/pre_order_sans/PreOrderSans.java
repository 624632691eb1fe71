/*
 * Sans pre-order response; its first Envelope argument is String, not Integer.
 */
package com.zenrovik.courtreservation.api_model.pre_order_sans;

import com.zenrovik.courtreservation.api_model.Envelope;

public class PreOrderSans extends Envelope<String, Data> {
}
