/*
 * Round-trips a string through Encryption using the application IV and the default key, both taken
 * from the Robolectric application context.
 */
package com.dralatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.crypto.spec.IvParameterSpec;

@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {

    @Test
    public void encryptsWithTheSavedApplicationIvAndDecryptsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IvParameterSpec iv = Encryption.getApplicationIV(context, null);
        // The key depends on the context alone, so the same key serves both directions.
        byte[] key = Encryption.getDefaultKey(context);

        String secret = Encryption.encrypt(iv, key, "attendee@example.org");
        // If the ciphertext equalled the input, encrypt would have done nothing, and the round
        // trip below would pass trivially.
        assertNotEquals("attendee@example.org", secret);
        // the IV is saved once: a later call decrypts with the same one
        assertEquals("attendee@example.org", Encryption.decrypt(Encryption.getApplicationIV(context, null), key, secret));
    }
}
