/*
 * Profile edit response: Envelope bound to Integer and untyped Object arguments.
 */
package com.zenrovik.courtreservation.api_model.edit_profile;

import com.zenrovik.courtreservation.api_model.Envelope;

public class EditProfile extends Envelope<Integer, Object> {
}
