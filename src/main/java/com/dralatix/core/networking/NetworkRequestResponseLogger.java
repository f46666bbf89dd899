package com.dralatix.core.networking;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dralatix.application.QMApplication;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.retrofit.QPJsonRequestBody;
import com.dralatix.utility.TextUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

/**
 * Simple class to handle logging requests and responses
 * that are passed through the NetworkManager.
 */
public class NetworkRequestResponseLogger {

    /**
     * LOG_REDACT is a constant that is used when snipping out sensitive information
     * for logging purposes.
     */
    public static final String LOG_REDACT = "<REDACT>";

    /**
     * LOG_RESPONSE_LIMIT is the cap we place on the log message body
     */
    public static final int LOG_RESPONSE_LIMIT = 5000;

    /** The {@link NetworkTrustedDomainManager} to use to determine if headers should be added to a request. */
    NetworkTrustedDomainManager trustedDomainManager;

    /**
     * Instantiates a new NetworkRequestResponseLogger.
     *
     * @param trustedDomains Trusted domain manager for logging.
     */
    public NetworkRequestResponseLogger(NetworkTrustedDomainManager trustedDomains) {
        trustedDomainManager = trustedDomains;
    }

    /**
     * Logs a Retrofit request
     *
     * @param qmContext    the QMContext that defines relative paths, etc.
     * @param url          the URL being sent
     * @param requestBody  the JSON request body
     */
    public void logNetworkRequest(QMContext qmContext, String url, QPJsonRequestBody requestBody) {
        String paramsAsJSONString = censorSensitiveRequestDataForLog(requestBody);

        NetworkCallLogBuilder logBuilder = new NetworkCallLogBuilder(qmContext, url, true);
        logBuilder.logValueSameLine("Url", url);
        logBuilder.logValueSameLine("id", requestBody.getId());
        logBuilder.logValueSameLine("Method", requestBody.getMethod());
        // Only reports whether the URL is trusted using a substring match; the header itself is
        // never logged.
        logBuilder.logValueSameLine("ContainsAuthHeader", String.valueOf(trustedDomainManager.isTrustedDomainWithURL(url)));
        logBuilder.logValueSeparateLine("Body", paramsAsJSONString);
        logBuilder.log();
    }

    /**
     * Logs a Retrofit REST API request
     *
     * @param qmContext    the QMContext that defines relative paths, etc.
     * @param url          the URL being sent
     * @param headers      headers being sent
     * @param requestBody  the request body
     */
    public void logNetworkRESTRequest(QMContext qmContext, String url, Map<String, String> headers, TypedInput requestBody) {
        NetworkCallLogBuilder logBuilder = new NetworkCallLogBuilder(qmContext, url, true);
        logBuilder.logValueSameLine("Url", url);
        logBuilder.logValueSameLine("ContainsAuthHeader", String.valueOf(trustedDomainManager.isTrustedDomainWithURL(url)));

        // Iterate over the headers and do not log out the authorization headers
        for(Map.Entry<String, String> entry : headers.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Header names are compared ignoring case so every spelling of the token headers is
            // masked.
            if (key.equalsIgnoreCase("auth-token") || key.equalsIgnoreCase("Authorization") || key.equalsIgnoreCase("X-QM-Session")) {
                value = LOG_REDACT;
            }
            logBuilder.logValueSameLine("Header", key + " - " + value);
        }

        // Read out the body contents to log
        String requestBodyStr = "";
        if (requestBody != null) {
            try {
                // Reading consumes the body stream; this relies on the TypedInput giving a fresh
                // stream for the real send.
                BufferedReader reader = new BufferedReader(new InputStreamReader(requestBody.in()));
                StringBuilder out = new StringBuilder();
                // Every line, including the last, ends with the platform separator, so the logged
                // body may gain a trailing newline.
                String newLine = System.getProperty("line.separator");
                String line;
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                    out.append(newLine);
                }
                requestBodyStr = out.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        logBuilder.logValueSeparateLine("Body", requestBodyStr);
        logBuilder.log();
    }

    /**
     * Redacts the sensitive request data that we aren't allowed to log.
     *
     * @param requestBody  the body of the request.
     * @return The request body after redaction
     */
    protected String censorSensitiveRequestDataForLog(QPJsonRequestBody requestBody) {

        Gson gson = new Gson();

        String paramsAsJSONString = gson.toJson(requestBody.body());

        int indexToRedact = requestBody.getRedactIndex();

        // A negative redact index means no parameter needs masking.
        if (indexToRedact >= 0) {
            // If we had parameters to redact, build a new JSONObject and redact the appropriate field.
            JSONObject jsonBody = null;
            try {
                jsonBody = new JSONObject(paramsAsJSONString);
                JSONArray paramsArray = jsonBody.getJSONArray("params");
                // An empty params array is left unmasked. An index past the end pads the
                // array with nulls.
                if (paramsArray.length() >= 1) {
                    paramsArray.put(indexToRedact, LOG_REDACT);
                }
            } catch (Exception ex) {
                // Do nothing
            }
            // If parsing failed, jsonBody is still null here and this throws a
            // NullPointerException.
            paramsAsJSONString = jsonBody.toString();
        }
        // Else don't do anything, the params did not require redaction.

        return paramsAsJSONString;
    }

    /**
     * Lets us log a response of any kind based on a QPJsonRequestBody.
     *
     * @param qmContext    the QMContext that defines relative paths, etc.
     * @param url          the URL this request was sent to
     * @param jRequest     the request that was sent.  This will be queried for Method and Id.
     * @param result       the String that is the JSON returned
     */
    public void logResponseOfRequest(QMContext qmContext, String url, QPJsonRequestBody jRequest,
            Response response, String result) {
        String id = "";
        String method = "";
        if (jRequest != null) {
            id = jRequest.getId();
            method = jRequest.getMethod();
        }
        logResponseOfRequest(qmContext, url, id, method, response, result);
    }

    /**
     * Lets us log a response of any kind.  Response details are only logged
     * when the response is not null.
     *
     * @param qmContext           the QMContext that defines relative paths, etc.
     * @param url                 the URL this request was sent to
     * @param requestId           the ID of the request that was sent.
     * @param requestMethod       the method of the request that was sent.
     * @param result              the String that is the JSON returned
     */
    public void logResponseOfRequest(QMContext qmContext, String url, String requestId,
            String requestMethod, Response response, String result) {

        String loggingResult = censorResponseData(result);
        // Censor the whole body first, then cut to the first 5000 characters.
        if (loggingResult != null && loggingResult.length() > LOG_RESPONSE_LIMIT) {
            loggingResult = loggingResult.substring(0,LOG_RESPONSE_LIMIT);
        }

        NetworkCallLogBuilder logBuilder = new NetworkCallLogBuilder(qmContext, url, false);

        if (!TextUtils.isEmpty(requestId)) {
            logBuilder.logValueSameLine("id", requestId);
        }
        // Status, headers and reason are only logged when Picasso logging is on and a response is
        // present.
        if (QMApplication.getPicassoLoggingLevel() > 0 && response != null) {
            logBuilder.logValueSameLine("RPC URL", response.getUrl());
            logBuilder.logValueSameLine("Status", Integer.toString(response.getStatus()));
            List<Header> headers = response.getHeaders();
            if (headers != null) {
                logBuilder.logValueSameLine("======= HEADER START ======= ", "");
                for(Header h : response.getHeaders()) {
                    String name = h.getName();
                    String value = h.getValue();
                    if (name.equalsIgnoreCase("auth-token") ||
                            name.equalsIgnoreCase("Authorization") ||
                            name.equalsIgnoreCase("X-QM-Session")) {
                        value = LOG_REDACT;
                    }
                    logBuilder.logValueSameLine(name, value);
                }
                logBuilder.logValueSameLine("======== HEADER END ======== ", "");
            }
            logBuilder.logValueSameLine("Reason", response.getReason());
        }
        if (!TextUtility.isEmpty(requestMethod)) {
            logBuilder.logValueSameLine("Method", requestMethod);
        }
        logBuilder.logValueSameLine("Url", url);
        logBuilder.logValueSameLine("Body", loggingResult);

        logBuilder.log();
    }

    /**
     * Lets us log a response of any kind without response details.
     *
     * @param qmContext           the QMContext that defines relative paths, etc.
     * @param url                 the URL this request was sent to
     * @param requestMethod       the method of the request that was sent.
     * @param result              the String that is the JSON returned
     */
    public void logResponseOfRequest( QMContext qmContext, String url, String requestMethod,
            String result) {
        logResponseOfRequest(qmContext, url, null, requestMethod, null, result);
    }

    /**
     * Censors sensitive information the response data would normally log out.
     *
     * @param jsonResponse the JSON response to censor
     * @return The response meant for logging.
     */
    protected String censorResponseData(String jsonResponse) {
        String redactedResult = jsonResponse;
        if (jsonResponse != null) {
            try {
                JSONObject body = new JSONObject(jsonResponse);
                // Only a top-level "result" object is checked; a body without one throws
                // JSONException and is returned unchanged.
                JSONObject result = body.getJSONObject("result");
                if (result.has("token")) {
                    // Remove the token from the JSON result object.
                    result.remove("token");
                    // Put back the token removed as the LOG_REDACT constant
                    result.put("token", LOG_REDACT);
                }
                // Write the redacted JSON to the string result.
                redactedResult = body.toString();
            } catch (JSONException e) {
              // Do nothing, we'll return what we were given
            }
        }
        return redactedResult;
    }

    /**
     * Logs up to LOG_RESPONSE_LIMIT bytes of the response body. Reading consumes
     * the body's input stream, which is closed afterwards.
     *
     * @param qmContext           the QMContext that defines relative paths, etc.
     * @param url                 the URL this request was sent to
     * @param requestMethod       the method of the request that was sent.
     * @param response            the Response that is returned
     */
    public void logResponseOfRequest( QMContext qmContext,
            String url, String requestMethod, Response response) {

        InputStream inputStream = null;
        try {
            inputStream = response.getBody().in();

            // A single read may return fewer than 5000 bytes even when more are available, so the
            // log can be shorter than the limit.
            byte [] bytes = new byte[LOG_RESPONSE_LIMIT];
            int bytesRead = inputStream.read(bytes);

            String loggingResult = "Could not read response from request.";
            if (bytesRead > 0) {
                // Bytes are decoded with the platform default charset, and a multi-byte character
                // split at the cut can decode badly.
                loggingResult = new String(bytes, 0, bytesRead);
            }

            logResponseOfRequest(qmContext, url,  requestMethod, loggingResult);
        } catch (Exception ex) {
            // do nothing
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    // do nothing
                }
            }
        }
    }
}
