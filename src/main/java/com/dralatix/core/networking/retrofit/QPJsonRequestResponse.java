/*
 * Plain mutable holder that the deserializer fills field by field; nothing is checked on
 * assignment.
 */
package com.dralatix.core.networking.retrofit;

/**
 * The envelope of a JSON-RPC response, {"id":..,"result":..,"error":..}, as read by
 * {@link QPJsonRequestResponseDeserializer}: result and error are kept as text (an object or array
 * as its JSON), success tells that no error was sent, and isValidFormat that the envelope is well
 * formed: it has a result or error member and does not carry both an error and a result.
 */
public class QPJsonRequestResponse {

    /**
     * Kept as text, so a numeric id of 7 reads as "7".
     */
    public String id;

    public boolean success;

    public String error;

    public String result;

    public boolean isValidFormat;
}
