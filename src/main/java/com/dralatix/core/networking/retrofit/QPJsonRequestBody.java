/*
 * Builds JSON-RPC style request payloads. A Builder sets the method and its parameters, and can
 * optionally set an id and mark the last parameter for redaction. Json is the object that is
 * serialized, holding id, method and params. Ids come from a static counter that is seeded once
 * from SecureRandom and advanced each time a request is constructed.
 */
package com.dralatix.core.networking.retrofit;

import java.security.SecureRandom;
import java.util.ArrayList;

public class QPJsonRequestBody {
    /**
     * A counter equal to this value has not been seeded yet.
     */
    static int ID_DEFAULT = -1;
    private static int ID_COUNTER = ID_DEFAULT;
    private int m_redact;

    QPJsonRequestBody() {
        m_body = new QPJsonRequestBody.Json();
        // Every request receives an automatic id here; Builder.id can replace it afterwards.
        m_body.id = String.valueOf(getNextID());

        // default redact state is no redaction, -1
        m_redact = -1;
    }

    protected int getNextID() {
        if (ID_COUNTER == ID_DEFAULT) {
            // seed the counter with a random positive value
            SecureRandom rng = new SecureRandom();
            ID_COUNTER = Math.abs(rng.nextInt());
        }
        // Post-increment returns the current value and then advances the counter, so a seed of N
        // yields N, N+1 and so on across requests.
        return ID_COUNTER++;
    }

    private QPJsonRequestBody.Json m_body;

    public String getId() { return m_body.id; }

    public String getMethod() { return m_body.method; }

    public Object[] toArray() {
        Object[] params = new Object[ m_body.params.size() ];
        return m_body.params.toArray(params);
    }

    public Object getParam(int index) {
        // An index at or past the end of the list returns null instead of throwing.
        return (index < m_body.params.size() ? m_body.params.get(index) : null);
    }

    public Json body() { return m_body; }

    public static class Builder {
        QPJsonRequestBody requestBody;

        public Builder(String method) {
            requestBody = new QPJsonRequestBody();
            requestBody.m_body.method = method;
            requestBody.m_body.params = new ArrayList<Object>();
        }

        public Builder id(int id) {
            // An id of zero or below is ignored, and the automatic id is kept.
            if( id > 0 ) {
                requestBody.m_body.id = "" + id;
            }
            return this;
        }

        public Builder add(Object param) {
            requestBody.m_body.params.add(param);

            return this;
        }

        /**
         * Replaces the parameters array with the one passed in.
         */
        public Builder params(ArrayList<Object> params) {
            // The caller's list becomes the params list itself, so later add calls append to that
            // same list.
            requestBody.m_body.params = params;
            return this;
        }

        public Builder redact() {
            // redact the last parameter
            requestBody.m_redact = requestBody.m_body.params.size() - 1;
            return this;
        }

        public QPJsonRequestBody build() {
            return requestBody;
        }
    }

    /**
     * The JSON object that will be sent to the server or logging.
     */
    public class Json {
        public String id;
        public String method;
        public ArrayList<Object> params = new ArrayList<Object>();
    }

    /**
     * A value of -1 means no parameter is redacted.
     */
    public int getRedactIndex() { return m_redact; }
}
