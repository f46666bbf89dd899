/*
 * Registered with Gson, it turns a parsed JSON object into the envelope fields through asText,
 * then derives success and isValidFormat from them. When the format is invalid it logs a warning
 * with the id. An invalid envelope is still returned, so callers must check isValidFormat.
 */
package com.dralatix.core.networking.retrofit;

import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.tools.log.QL;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a JSON-RPC response envelope into a {@link QPJsonRequestResponse}. A body that is not a
 * JSON object cannot be read and throws JsonParseException.
 */
public class QPJsonRequestResponseDeserializer implements JsonDeserializer<QPJsonRequestResponse> {

    static final String KEY_ID = "id";
    static final String KEY_RESULT = "result";
    static final String KEY_ERROR = "error";

    private final NetworkContext mNetworkContext;

    public QPJsonRequestResponseDeserializer(NetworkContext networkContext) {
        mNetworkContext = networkContext;
    }

    @Override
    public QPJsonRequestResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json == null || !json.isJsonObject()) {
            throw new JsonParseException("JSON-RPC response is not an object: " + json);
        }
        JsonObject envelope = json.getAsJsonObject();

        QPJsonRequestResponse response = new QPJsonRequestResponse();
        response.id = asText(envelope.get(KEY_ID));
        response.result = asText(envelope.get(KEY_RESULT));
        response.error = asText(envelope.get(KEY_ERROR));
        // Depends only on error, so {"id":1} with neither member counts as success but not as a
        // valid format.
        response.success = response.error == null;
        // {"result":5} is valid; {"result":null,"error":{"code":1}} is valid with success false;
        // {"result":5,"error":"x"} is invalid. A JSON null counts as present for has but as absent
        // once asText has read it.
        response.isValidFormat = (envelope.has(KEY_RESULT) || envelope.has(KEY_ERROR))
                && (response.result == null || response.error == null);

        if (!response.isValidFormat) {
            QL.with(mNetworkContext, this).key(QL.LOG_KEY.NetworkResponse).w("JSON-RPC response with an invalid envelope, id " + response.id);
        }
        return response;
    }

    /**
     * A string or other primitive as its value, an object or array as its JSON, a JSON null or a
     * missing member as null.
     */
    private static String asText(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (element.isJsonPrimitive()) {
            // Uses Gson's string form, so the number 7 gives "7" and true gives "true".
            return element.getAsString();
        }
        return element.toString();
    }
}
