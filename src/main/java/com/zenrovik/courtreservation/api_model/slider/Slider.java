/*
 * Slider response: Envelope bound to Integer and this package's Data.
 */
package com.zenrovik.courtreservation.api_model.slider;

import com.zenrovik.courtreservation.api_model.Envelope;

public class Slider extends Envelope<Integer, Data> {
}
