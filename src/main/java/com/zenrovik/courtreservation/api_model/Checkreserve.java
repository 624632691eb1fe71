/*
 * A server reply whose code is a String and whose data a Boolean.
 */
package com.zenrovik.courtreservation.api_model;

public class Checkreserve extends Envelope<String, Boolean> {
}
