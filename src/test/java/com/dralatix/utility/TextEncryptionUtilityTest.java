/*
 * Checks TextEncryptionUtility's text and hash helpers. encryptText gives the same output for the
 * same input across instances on one context, and decryptText reverses it, returns text that was
 * never encrypted unchanged and returns null for null. getHash with 1000 rounds and 128 bits gives
 * a 32-character hex string that is the same on every call, and generateHash gives 64 characters.
 */
package com.dralatix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextEncryptionUtilityTest {

    @Test
    public void storedTextComesBackAndPlainTextIsLeftAsItIs() {
        Context context = RuntimeEnvironment.getApplication();
        TextEncryptionUtility utility = new TextEncryptionUtility(context);

        String encrypted = utility.encryptText("token-123");
        assertNotEquals("token-123", encrypted);
        // QMSPManagerImpl encrypts the preference keys too and finds an entry by its encrypted key
        assertEquals(encrypted, new TextEncryptionUtility(context).encryptText("token-123"));
        assertEquals("token-123", new TextEncryptionUtility(context).decryptText(encrypted));

        // a value saved before encryption was turned on is read as it is
        assertEquals("plain", utility.decryptText("plain"));
        assertNull(utility.decryptText(null));
    }

    @Test
    public void appIdentifierHashIsStableForThePackage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // initialize is called with the context before the salt is read.
        TextEncryptionUtility.initialize(context);
        // getBytes uses the platform's default charset, so the same characters give the same salt
        // bytes on every call.
        byte[] salt = TextEncryptionUtility.getSalt().getBytes();
        // as KinesisAnalyticsNetworkHelperImpl.getUniqueAppIdentifier computes it
        String first = TextEncryptionUtility.toHex(TextEncryptionUtility.getHash(context.getPackageName(), 1000, salt, 128));
        String second = TextEncryptionUtility.toHex(TextEncryptionUtility.getHash(context.getPackageName(), 1000, salt, 128));
        // 128 bits are 16 bytes, written as two hex digits each: 32 characters.
        assertEquals(32, first.length());
        assertEquals(first, second);
        // UrlCache names cached pages by this hash
        assertEquals(64, TextEncryptionUtility.generateHash("http://example.com/a").length());
    }
}
