/*
 * Login response: Envelope bound to Integer and untyped Object arguments.
 */
package com.zenrovik.courtreservation.api_model.login;

import com.zenrovik.courtreservation.api_model.Envelope;

public class Login extends Envelope<Integer, Object> {
}
