/*
 * Checks two static helpers of the Kinesis connector: the Signature Version 4 authorization header
 * for a fixed request, and the rule that holds off a new token fetch for a while after one fails.
 */
package com.dralatix.analytics.kinesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.SortedMap;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class QMKinesisConnectorTest {

    /**
     * The "get-vanilla" case of the AWS Signature Version 4 test suite.
     */
    @Test
    public void signsRequestsWithAwsSignatureVersion4() throws Exception {
        // A TreeMap keeps the header names sorted, the order in which they appear in
        // SignedHeaders.
        SortedMap<String, String> headers = new TreeMap<>();
        headers.put("host", "example.amazonaws.com");
        headers.put("x-amz-date", "20150830T123600Z");

        String authorization = QMKinesisConnector.getAuthorization("AKIDEXAMPLE", "wJalrXUtnFEMI/K7MDENG+bPxRfiCYEXAMPLEKEY",
                "us-east-1", "service", "GET", "/", headers, new byte[0]);

        assertEquals("AWS4-HMAC-SHA256 Credential=AKIDEXAMPLE/20150830/us-east-1/service/aws4_request, "
                + "SignedHeaders=host;x-amz-date, "
                + "Signature=5fa00fa31553b73ebf1942676e86291e8372ff2a2260956d9b8aae1d763fbf31", authorization);
    }

    @Test
    public void aFailedTokenFetchHoldsOffTheNextOne() {
        // 0 means no failed fetch yet, so a fetch is allowed; one failed a minute ago holds it
        // off, and one a full retry interval ago allows it again.
        assertTrue(QMKinesisConnector.shouldFetchToken(0L));
        assertFalse(QMKinesisConnector.shouldFetchToken(System.currentTimeMillis() - 60 * 1000));
        assertTrue(QMKinesisConnector.shouldFetchToken(System.currentTimeMillis() - QMKinesisConnector.TOKEN_FETCH_RETRY_INTERVAL));
    }
}
