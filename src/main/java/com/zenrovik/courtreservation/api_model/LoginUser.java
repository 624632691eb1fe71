/*
 * Response type binding the shared Envelope to Integer and Object type arguments.
 */
package com.zenrovik.courtreservation.api_model;

public class LoginUser extends Envelope<Integer, Object> {
}
