/*
 * A server reply with an Integer code and data of any JSON shape.
 */
package com.zenrovik.courtreservation.api_model;

public class Checkreserve2 extends Envelope<Integer, Object> {
}
