/*
 * Event data enters as JSON strings in a static list guarded by its own monitor, which is locked
 * only while the list is copied or changed, never during a request. Each instance sends through
 * its own single-thread executor. submitRecords copies up to 500 records at a time, putRecords
 * builds, signs and posts the request, and only the records the response marks as accepted leave
 * the list. The signing helpers are static and depend only on their arguments.
 */
package com.dralatix.analytics.kinesis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.dralatix.analytics.QMAnalyticsConnector;
import com.dralatix.analytics.kinesis.event.KinesisTokenErrorEvent;
import com.dralatix.analytics.kinesis.event.KinesisTokenExpiredEvent;
import com.dralatix.core.networking.NetworkCompletionCallback;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.RxBus;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Analytics connector that sends the V2 analytics events to the AWS Kinesis stream of a
 * {@link QMACLToken}: massageData turns an event into its JSON, recordData queues it, and
 * sendData puts the queued records on the stream (PutRecords, signed with AWS Signature
 * Version 4 with the token's temporary credentials) on a background thread. Records that were not
 * accepted stay queued for the next send. When the stream refuses the credentials, a
 * KinesisTokenExpiredEvent (expired token) or a KinesisTokenErrorEvent (any other refusal) is
 * posted on the RxBus. V1 data is neither recorded nor sent.
 * <p>
 * The queue is shared by all instances, so records queued before a token refresh (which installs
 * a new connector) go out with the next send.
 */
public class QMKinesisConnector implements QMAnalyticsConnector {

    private static final String TAG = QMKinesisConnector.class.getSimpleName();

    /**
     * After a failed token fetch, no new fetch is tried for this long (30 minutes).
     */
    static final long TOKEN_FETCH_RETRY_INTERVAL = 1000 * 60 * 30;

    /**
     * The most records Kinesis takes in one PutRecords request.
     */
    static final int MAX_RECORDS_PER_REQUEST = 500;

    static final String SERVICE = "kinesis";
    static final String TARGET = "Kinesis_20131202.PutRecords";
    /**
     * Used both as the body's media type and as a signed header, so the two must stay equal.
     */
    static final String CONTENT_TYPE = "application/x-amz-json-1.1";
    static final String ALGORITHM = "AWS4-HMAC-SHA256";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Static, so records outlive the instance that queued them; every access holds the list's
     * monitor.
     */
    private static final List<String> sRecords = new ArrayList<String>();

    private final QMACLToken mACLToken;
    private final OkHttpClient mHttpClient = new OkHttpClient();
    /**
     * One worker per connector, so its sends run one after another in the order sendData was
     * called.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Gson mGson = new Gson();
    /**
     * Starts as V2, so a fresh connector records and sends until told otherwise.
     */
    private AnalyticsType mCurrentType = AnalyticsType.V2;

    /**
     * The context is not kept, so that a connector held by the quick event keeps no activity.
     */
    public QMKinesisConnector(Context context, QMACLToken aclToken) {
        // Only the token is kept, and it is read again on each request, so new values in its
        // preferences take effect on the next send.
        mACLToken = aclToken;
    }

    /**
     * @param lastFailedFetchTimestamp time of the last failed token fetch, 0 when none failed
     * @return true when a token may be fetched again
     */
    public static boolean shouldFetchToken(long lastFailedFetchTimestamp) {
        // With 0 as the timestamp, the difference is far above the interval, so a first fetch is
        // always allowed. After a failure at time t, fetching resumes at t + 1,800,000 ms.
        return System.currentTimeMillis() - lastFailedFetchTimestamp >= TOKEN_FETCH_RETRY_INTERVAL;
    }

    @Override
    public AnalyticsType determineV1orV2DataSource() {
        return mCurrentType;
    }

    @Override
    public void setDataSourceType(AnalyticsType type) {
        mCurrentType = type;
    }

    /**
     * A V2 event becomes its JSON text, the data of one Kinesis record; other data is returned as
     * given. Like QMQPConnector, this switches the type used by later recordData and sendData calls.
     */
    @Override
    public Object massageData(AnalyticsType type, Object dataToMassage) {
        // Set before the type test, so massaging V1 data also turns off recording and sending for
        // this instance.
        mCurrentType = type;
        if (type == AnalyticsType.V2) {
            // Gson serializes the event's fields by reflection, and the string becomes one
            // record's Data.
            return mGson.toJson(dataToMassage);
        }
        return dataToMassage;
    }

    @Override
    public void recordData(Object data) {
        // Only strings are queued, which is what massageData returns for V2; any other object is
        // dropped without notice.
        if (mCurrentType == AnalyticsType.V2 && data instanceof String) {
            synchronized (sRecords) {
                sRecords.add((String) data);
            }
        }
    }

    /**
     * The parameters are those the callers pass for the QP connector; of them only the completion
     * callback of a V2 send (the fourth) is used: it gets, on the main thread, the response of the
     * stream as the result, or an error when the records could not be put.
     */
    @Override
    public void sendData(Object... parameters) {
        if (mCurrentType == AnalyticsType.V2) {
            // A null array, fewer than four parameters or a fourth value that is not a callback
            // leave the send without a callback.
            final NetworkCompletionCallback callback = (parameters != null && parameters.length > 3
                    && parameters[3] instanceof NetworkCompletionCallback) ? (NetworkCompletionCallback) parameters[3] : null;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor thread, so the network calls never block the caller.
                    final String result = submitRecords();
                    if (callback != null) {
                        // Posted through a Handler on the main looper, so done runs on the UI
                        // thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // done always gets null as its first argument; a null result
                                // becomes the error, and a non-null result passes with no error.
                                callback.done(null, result, result == null
                                        ? new NetworkManagerException("Unable to put the analytics records on the Kinesis stream") : null);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Puts the queued records on the stream, at most {@link #MAX_RECORDS_PER_REQUEST} per request,
     * until the queue is empty or a request fails.
     *
     * @return the response of the last request ("{}" when nothing was queued), or null when a
     * request failed or the stream accepted none of its records
     */
    String submitRecords() {
        // Starts as "{}" so that an empty queue counts as success.
        String result = "{}";
        while (true) {
            List<String> batch;
            synchronized (sRecords) {
                // A copy of at most the first 500 records, so the list can keep growing while the
                // request runs; with 1,200 queued, the loop sends 500, 500, then 200.
                batch = new ArrayList<String>(sRecords.subList(0, Math.min(sRecords.size(), MAX_RECORDS_PER_REQUEST)));
            }
            if (batch.isEmpty()) {
                return result;
            }
            List<String> acceptedRecords = new ArrayList<String>();
            result = putRecords(batch, acceptedRecords);
            // A batch with nothing accepted stops the loop, because nothing would leave the list
            // and the next batch would be the same records.
            if (result == null || acceptedRecords.isEmpty()) {
                return null;
            }
            // Removal is by value: each accepted string removes one equal entry, so records queued
            // during the request stay.
            synchronized (sRecords) {
                for (String record : acceptedRecords) {
                    sRecords.remove(record);
                }
            }
        }
    }

    /**
     * Sends one PutRecords request, adding the records of the batch that the stream accepted to
     * acceptedRecords.
     *
     * @return the response of the stream, or null when the request failed
     */
    String putRecords(List<String> batch, List<String> acceptedRecords) {
        try {
            JSONArray records = new JSONArray();
            for (String data : batch) {
                JSONObject record = new JSONObject();
                // The record data is sent as base64, and NO_WRAP keeps it free of line breaks
                // inside the JSON string.
                record.put("Data", Base64.encodeToString(data.getBytes(UTF8), Base64.NO_WRAP));
                // Every record uses the identity id as its partition key, so all of them go to the
                // same shard.
                record.put("PartitionKey", mACLToken.getKinesisIdentityId());
                records.put(record);
            }
            JSONObject body = new JSONObject();
            body.put("StreamName", mACLToken.getStreamname());
            body.put("Records", records);
            // These exact bytes are both hashed for the signature and sent, so the body must not
            // change after signing.
            byte[] payload = body.toString().getBytes(UTF8);

            String host = SERVICE + "." + mACLToken.getRegion() + ".amazonaws.com";
            // The same value is sent and signed, and getAuthorization takes its first eight
            // characters as the date stamp.
            String amzDate = formatUTC("yyyyMMdd'T'HHmmss'Z'", new Date());
            // A TreeMap keeps the lower-case names sorted, which is the order the canonical
            // request needs.
            SortedMap<String, String> headers = new TreeMap<String, String>();
            headers.put("content-type", CONTENT_TYPE);
            headers.put("host", host);
            headers.put("x-amz-date", amzDate);
            headers.put("x-amz-security-token", mACLToken.getSessionToken());
            headers.put("x-amz-target", TARGET);
            // All five headers are signed, including host and content-type, which are set on the
            // request elsewhere.
            String authorization = getAuthorization(mACLToken.getAccessKeyId(), mACLToken.getSecretAccessKey(),
                    mACLToken.getRegion(), SERVICE, "POST", "/", headers, payload);

            Request.Builder request = new Request.Builder()
                    .url("https://" + host + "/")
                    .post(RequestBody.create(MediaType.parse(CONTENT_TYPE), payload))
                    .header("Authorization", authorization);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // OkHttp sets Host from the URL and Content-Type from the body, with the same
                // values as the ones signed here.
                if (!header.getKey().equals("host") && !header.getKey().equals("content-type")) {
                    request.header(header.getKey(), header.getValue());
                }
            }
            Response response = mHttpClient.newCall(request.build()).execute();
            // The body is read before the status check, so the error text reaches
            // onRequestRefused.
            String responseBody = response.body().string();
            if (response.isSuccessful()) {
                // Results come in request order: the i-th entry belongs to the i-th record of the
                // batch, and an entry with ErrorCode was refused.
                JSONArray results = new JSONObject(responseBody).getJSONArray("Records");
                for (int i = 0; i < results.length() && i < batch.size(); i++) {
                    if (!results.getJSONObject(i).has("ErrorCode")) {
                        acceptedRecords.add(batch.get(i));
                    }
                }
                // Returned even when some records were refused; those stay queued for the next
                // round of the loop.
                return responseBody;
            }
            onRequestRefused(response.code(), responseBody);
        } catch (IOException | JSONException | RuntimeException e) {
            // Runtime errors are logged along with I/O and JSON errors, and each case ends in the
            // null return.
            Log.e(TAG, "Unable to put analytics records on the Kinesis stream", e);
        }
        return null;
    }

    /**
     * A refusal of the credentials is told to the token owner; any other error only logged.
     */
    private void onRequestRefused(int status, String responseBody) {
        Log.e(TAG, "Kinesis refused the analytics records: " + status + " " + responseBody);
        if (responseBody == null) {
            return;
        }
        // ExpiredToken is tested first, so an expired token is reported as expiry even when the
        // status is 403.
        if (responseBody.contains("ExpiredToken")) {
            RxBus.getInstance().post(new KinesisTokenExpiredEvent());
        } else if (status == 403 || responseBody.contains("UnrecognizedClient") || responseBody.contains("AccessDenied")
                || responseBody.contains("InvalidSignature") || responseBody.contains("IncompleteSignature")) {
            // Any 403, or a body that names a credential or signature error, counts as a token
            // error; other failures are only logged.
            RxBus.getInstance().post(new KinesisTokenErrorEvent());
        }
    }

    /**
     * The Authorization header of AWS Signature Version 4 for a request with no query string.
     *
     * @param headers the signed headers, lower-case names sorted, with their values; must hold
     *                x-amz-date
     */
    static String getAuthorization(String accessKeyId, String secretAccessKey, String region, String service,
                                   String method, String path, SortedMap<String, String> headers, byte[] payload) throws IOException {
        // Required: without x-amz-date, this line and the next one throw.
        String amzDate = headers.get("x-amz-date");
        // The first eight characters, yyyyMMdd, form the date stamp of the scope.
        String dateStamp = amzDate.substring(0, 8);
        StringBuilder canonicalHeaders = new StringBuilder();
        StringBuilder signedHeaders = new StringBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // Each header becomes name:value with a trimmed value, one per line, in the map's
            // sorted order; the names are also joined with semicolons.
            canonicalHeaders.append(header.getKey()).append(':').append(header.getValue().trim()).append('\n');
            if (signedHeaders.length() > 0) {
                signedHeaders.append(';');
            }
            signedHeaders.append(header.getKey());
        }
        // Method, path, empty query string, headers (their trailing newline plus this one leave a
        // blank line), signed names and the hex SHA-256 of the payload, joined by newlines.
        String canonicalRequest = method + "\n" + path + "\n" + "\n" + canonicalHeaders + "\n" + signedHeaders + "\n" + toHex(sha256(payload));
        // Date stamp, region, service and the fixed terminator, shaped like
        // yyyyMMdd/region/kinesis/aws4_request.
        String scope = dateStamp + "/" + region + "/" + service + "/aws4_request";
        String stringToSign = ALGORITHM + "\n" + amzDate + "\n" + scope + "\n" + toHex(sha256(canonicalRequest.getBytes(UTF8)));

        // The key is derived in four HMAC steps, each keyed by the result of the one before: AWS4
        // plus the secret over the date, then the region, the service and aws4_request. A key is
        // therefore bound to one day, region and service.
        byte[] signingKey = hmacSHA256(("AWS4" + secretAccessKey).getBytes(UTF8), dateStamp);
        signingKey = hmacSHA256(signingKey, region);
        signingKey = hmacSHA256(signingKey, service);
        signingKey = hmacSHA256(signingKey, "aws4_request");
        String signature = toHex(hmacSHA256(signingKey, stringToSign));

        // The scope is repeated after the access key id, so the server can rebuild the same
        // signing key.
        return ALGORITHM + " Credential=" + accessKeyId + "/" + scope + ", SignedHeaders=" + signedHeaders + ", Signature=" + signature;
    }

    private static String formatUTC(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static byte[] sha256(byte[] data) throws IOException {
        try {
            // Any failure is wrapped as an IOException, so putRecords handles it together with
            // network errors.
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static byte[] hmacSHA256(byte[] key, String data) throws IOException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data.getBytes(UTF8));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking turns -1 into 255, which prints as ff, and %02x keeps a value of 10 as 0a.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
