/*
 * Version response: Envelope bound to Integer and this package's Data.
 */
package com.zenrovik.courtreservation.api_model.version2;

import com.zenrovik.courtreservation.api_model.Envelope;

public class Version2 extends Envelope<Integer, Data> {
}
