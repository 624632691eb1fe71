/*
 * Class pre-order response; its first Envelope argument is String, not Integer.
 */
package com.zenrovik.courtreservation.api_model.pre_order_class;

import com.zenrovik.courtreservation.api_model.Envelope;

public class PreOrderClass extends Envelope<String, Data> {
}
