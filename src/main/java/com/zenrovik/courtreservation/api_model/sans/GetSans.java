/*
 * Sans response: Envelope bound to Integer and this package's Data.
 */
package com.zenrovik.courtreservation.api_model.sans;

import com.zenrovik.courtreservation.api_model.Envelope;

public class GetSans extends Envelope<Integer, Data> {
}
