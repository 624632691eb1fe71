/*
 * Declares no fields, so Gson ignores every key when reading into it.
 */
package com.zenrovik.courtreservation.api_model.version;

public class Version {

}
