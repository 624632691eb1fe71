/*
 * Settings response: Envelope bound to Integer and this package's Data.
 */
package com.zenrovik.courtreservation.api_model.setting;

import com.zenrovik.courtreservation.api_model.Envelope;

public class GetSetting extends Envelope<Integer, Data> {
}
