/*
 * Response type binding Envelope to Integer and untyped Object arguments, like LoginUser.
 */
package com.zenrovik.courtreservation.api_model;

public class VerifyMobile extends Envelope<Integer, Object> {
}
