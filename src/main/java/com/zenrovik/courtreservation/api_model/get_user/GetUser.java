/*
 * User response: Envelope bound to Integer and this package's Data.
 */
package com.zenrovik.courtreservation.api_model.get_user;

import com.zenrovik.courtreservation.api_model.Envelope;

public class GetUser extends Envelope<Integer, Data> {
}
