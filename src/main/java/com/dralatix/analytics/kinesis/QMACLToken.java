/*
 * A preference-backed view of the analytics token. Each getter and setter maps to one preference
 * key, and the class holds no token values itself, so instances on the same preference manager
 * read each other's writes. isTokenValid and isTokenAboutToExpired both rely on getExpirationTime,
 * which turns the stored expiration text into epoch milliseconds.
 */
package com.dralatix.analytics.kinesis;

import android.text.TextUtils;

import com.dralatix.utility.QMSharedPreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The AWS token that the ACL service hands out for sending analytics to Kinesis: the identity
 * and its token, the temporary credentials with their expiration, and the Kinesis stream. Every
 * value is kept in the shared preferences, so a token fetched once is found again by the next
 * instance.
 */
public class QMACLToken {

    /**
     * Preference key names; changing one makes tokens already stored under the old name
     * unreadable.
     */
    static final String KEY_IDENTITY_ID = "KinesisIdentityId";
    static final String KEY_TOKEN = "KinesisToken";
    static final String KEY_ACCESS_KEY_ID = "KinesisAccessKeyId";
    static final String KEY_SECRET_ACCESS_KEY = "KinesisSecretAccessKey";
    static final String KEY_SESSION_TOKEN = "KinesisSessionToken";
    static final String KEY_EXPIRATION = "KinesisExpiration";
    static final String KEY_RESOURCE_NAME = "KinesisResourceName";
    static final String KEY_REGION = "KinesisRegion";
    static final String KEY_STREAM_NAME = "KinesisStreamName";

    /**
     * A token whose credentials expire within this time (5 minutes) is refreshed before use.
     */
    static final long EXPIRY_MARGIN = 1000 * 60 * 5;

    /**
     * Forms the expiration is given in, besides a number of seconds or milliseconds since 1970.
     */
    private static final String[] EXPIRATION_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "EEE MMM dd HH:mm:ss zzz yyyy"
    };

    private final QMSharedPreferenceManager mSharedPreferenceManager;

    public QMACLToken(QMSharedPreferenceManager sharedPreferenceManager) {
        mSharedPreferenceManager = sharedPreferenceManager;
    }

    public String getKinesisIdentityId() {
        return get(KEY_IDENTITY_ID);
    }

    public void setKinesisIdentityId(String identityId) {
        put(KEY_IDENTITY_ID, identityId);
    }

    public String getKinesisToken() {
        return get(KEY_TOKEN);
    }

    public void setKinesisToken(String token) {
        put(KEY_TOKEN, token);
    }

    public String getAccessKeyId() {
        return get(KEY_ACCESS_KEY_ID);
    }

    public void setAccessKeyId(String accessKeyId) {
        put(KEY_ACCESS_KEY_ID, accessKeyId);
    }

    public String getSecretAccessKey() {
        return get(KEY_SECRET_ACCESS_KEY);
    }

    public void setSecretAccessKey(String secretAccessKey) {
        put(KEY_SECRET_ACCESS_KEY, secretAccessKey);
    }

    public String getSessionToken() {
        return get(KEY_SESSION_TOKEN);
    }

    public void setSessionToken(String sessionToken) {
        put(KEY_SESSION_TOKEN, sessionToken);
    }

    public String getExpiration() {
        return get(KEY_EXPIRATION);
    }

    public void setExpiration(String expiration) {
        put(KEY_EXPIRATION, expiration);
    }

    public String getResourceName() {
        return get(KEY_RESOURCE_NAME);
    }

    public void setResourceName(String resourceName) {
        put(KEY_RESOURCE_NAME, resourceName);
    }

    public String getRegion() {
        return get(KEY_REGION);
    }

    public void setRegion(String region) {
        put(KEY_REGION, region);
    }

    public String getStreamname() {
        return get(KEY_STREAM_NAME);
    }

    public void setStreamname(String streamName) {
        put(KEY_STREAM_NAME, streamName);
    }

    /**
     * A token is valid when it names an identity, credentials and a stream, and its credentials
     * have not expired.
     */
    public boolean isTokenValid() {
        long expiration = getExpirationTime();
        // An unreadable expiration gives 0, which is never after the current time, so such a token
        // is invalid even when every field is set. The identity id, session token and region are
        // not checked here.
        return !TextUtils.isEmpty(getKinesisToken())
                && !TextUtils.isEmpty(getAccessKeyId())
                && !TextUtils.isEmpty(getSecretAccessKey())
                && !TextUtils.isEmpty(getStreamname())
                && expiration > System.currentTimeMillis();
    }

    /**
     * True when the credentials expire within {@link #EXPIRY_MARGIN}, have expired, or carry no
     * readable expiration.
     */
    public boolean isTokenAboutToExpired() {
        // With an expiration of 1,000,000 and now at 700,000, 1,000,000 - 300,000 = 700,000 is not
        // later than now, so the token counts as about to expire; at 699,999 it would not.
        return getExpirationTime() - EXPIRY_MARGIN <= System.currentTimeMillis();
    }

    /**
     * @return the expiration in milliseconds since 1970, or 0 when there is none or it cannot be read
     */
    long getExpirationTime() {
        String expiration = getExpiration();
        if (TextUtils.isEmpty(expiration)) {
            return 0;
        }
        // Without the trim, whitespace around the value would defeat both the number parse and the
        // date parse.
        expiration = expiration.trim();
        try {
            // Seconds such as 1500000000 become 1500000000000 ms, while 1500000000123 is at least
            // 1e10 and is kept as milliseconds; 1500000000.5 gives 1500000000500.
            double number = Double.parseDouble(expiration);
            // Ten digits or fewer are seconds (up to the year 2286), more are milliseconds.
            return number < 1e10 ? (long) (number * 1000) : (long) number;
        } catch (NumberFormatException notANumber) {
            // The patterns are tried in order and the first that parses wins; a value that matches
            // none falls through to 0.
            for (String format : EXPIRATION_FORMATS) {
                // A fresh SimpleDateFormat per attempt is never shared between threads. Locale.US
                // lets the English day and month names of the third pattern parse whatever the
                // device locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
                // UTC applies only when the text carries no zone; the X and zzz patterns take the
                // zone from the text.
                dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    // parse reads from the start of the text and may ignore anything after the
                    // match, so a longer string that begins with a matching date is accepted.
                    return dateFormat.parse(expiration).getTime();
                } catch (ParseException e) {
                    // try the next form
                }
            }
        }
        return 0;
    }

    private String get(String key) {
        // A key never written reads as the default given here, which the isEmpty checks treat as
        // missing.
        return mSharedPreferenceManager.getStringSharedPreferences(key, "");
    }

    private void put(String key, String value) {
        // Each setter writes through on its own, so a new token replaces its fields one at a time.
        mSharedPreferenceManager.putStringSharedPreferences(key, value);
    }
}
