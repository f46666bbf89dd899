/*
 * Encrypts and decrypts strings with AES in CBC mode. It uses an IV stored per app in
 * SharedPreferences and a 32-byte key derived from the package name. Callers get the IV from
 * getApplicationIV, which reads the stored value or generates, saves and reports a new one. They
 * get the key from getDefaultKey, then pass both to encrypt or decrypt. Ciphertext is Base64
 * without line breaks, and both directions return blank input unchanged. Data can only be
 * decrypted with the same IV and key that encrypted it.
 */
package com.dralatix.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption/decryption utility for General use across the QM platform. The IV is generated once, saved to
 * SharedPreferences and the saved IV is used for every encrypt/decrypt for that application build.
 */
public class Encryption {
    /**
     * The callback for the generated IV when it is necessary.
     */
    public static interface Callback {
        /**
         * Executes right after the generated IV is saved to SharedPreferences.
         * @param iv the generated IV to be used and saved in SharedPreferences
         */
        void onGenerateIv(@NonNull IvParameterSpec iv);
    }

    private static final String TAG = Encryption.class.getName();
    private static final String IVTAG = "QMIV";

    // Do not change this value, or else any existing data will no longer be decryptable
    private static final int DEFAULT_KEY_MOD = 3;

    /** The algorithm used for the secret key */
    protected static final String SECRET_KEY_METHOD = "AES";
    protected static final String ENCRYPTION_METHOD = "AES/CBC/PKCS7Padding";

    /**
     * Retrieve and use the saved application IV, or create one and save it.
     * @param context
     * @param callback optional, notified when a new IV is generated
     * @return The IV to be used for this application build
     * @throws IllegalStateException if the generated IV cannot be saved
     */
    @NonNull
    public static IvParameterSpec getApplicationIV(@NonNull Context context, @Nullable Callback callback) {
       // Reading and saving the IV both use the same preferences file, named after this class's
       // fully qualified name.
       SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);

        IvParameterSpec iv;
        if (prefs.contains(IVTAG)) {
            byte[] decoded = Base64.decode(prefs.getString(IVTAG, ""), Base64.NO_WRAP);
            iv = new IvParameterSpec(decoded);
        } else {
            iv = createNewIv();
            // The IV is saved before the callback runs, so the callback sees an IV that is already
            // persisted. If saving throws, the callback is not called and no IV is returned.
            saveApplicationIV(context, iv);
            if (callback != null) {
                callback.onGenerateIv(iv);
            }
        }

        return iv;
    }

    /**
     * Saves the passed-in IV to the SharedPreferences.
     * @param context
     * @param iv
     * @throws IllegalStateException if the operation fails
     */
    private static void saveApplicationIV(@NonNull Context context, @NonNull IvParameterSpec iv) {
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // clear removes every other entry in this preferences file before the IV is written.
        // commit writes synchronously and returns false on failure. That false is turned into an
        // exception, so a newly generated IV is never returned without being stored.
        boolean result = prefs.edit().clear().putString(IVTAG, Base64.encodeToString(iv.getIV(), Base64.NO_WRAP)).commit();
        if (!result) {
            throw new IllegalStateException("Fatality: could not save application IV");
        }
    }

    /**
     * Gets the bytes of a default encryption key generated using the package name.
     * @param context
     * @return the 32 key bytes
     */
    public static byte[] getDefaultKey(@NonNull Context context) {
        // do not change the key length, or modify DEFAULT_KEY_MOD, or else any existing data will no longer be decryptable
        byte[] key = new byte[32];

        byte[] default_key = context.getPackageName().getBytes();
        // The package name bytes repeat to fill 32 bytes, and each byte is shifted left by
        // DEFAULT_KEY_MOD with the high bits dropped on the store back into a byte. For a 20-byte
        // name, key[20] reuses name byte 0. A byte 0x61 shifts to 0x308 and is stored as 0x08.
        for(int i = 0, j = 0; i < key.length; i++, j++){
            if (j>=default_key.length) {
                j = 0;
            }
            key[i] = default_key[j];
            key[i] <<= DEFAULT_KEY_MOD;
        }

        return key;
    }

    /**
     * Encrypts input with IvParameterSpec and methods provided above.
     * @param input
     * @return encrypted string
     */
    public static String encrypt(@NonNull IvParameterSpec iv, @NonNull byte[] key, @NonNull String input)
            throws NoSuchPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            IllegalBlockSizeException, BadPaddingException, InvalidKeyException {
        String encrypted = input;
        if (!Text.isNullOrWhiteSpace(input)) {
            try {
                SecretKeySpec skeySpec = new SecretKeySpec(key, SECRET_KEY_METHOD);
                Cipher cipher = Cipher.getInstance(ENCRYPTION_METHOD);

                // init rejects a key that is not a valid AES length and an IV that is not 16
                // bytes. With the 32 bytes from getDefaultKey this runs AES-256.
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                // input.getBytes here and new String(original) in decrypt both use the platform
                // default charset, so a round trip relies on the same default on both sides.
                byte[] encryptedBytes = cipher.doFinal(input.getBytes());
                encrypted = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
            } catch (Exception e) {
                // Exceptions are logged and rethrown unchanged. Catching Exception still compiles
                // because Java's precise rethrow lets it propagate only the checked exceptions
                // this method declares.
                Log.e(TAG, "Encryption error", e);
                throw e;
            }
        }

        return encrypted;
    }

    /**
     * Decrypts raw using the IV and methods provided above.
     * @param raw - string to decrypt
     * @return decrypted string
     */
    public static String decrypt(@NonNull IvParameterSpec iv, @NonNull byte[] key, @NonNull String raw)
            throws InvalidAlgorithmParameterException, BadPaddingException, InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException {

        String decrypted = raw;
        if (!Text.isNullOrWhiteSpace(raw)) {
            try {
                // Base64.decode throws IllegalArgumentException on malformed input. A wrong key or
                // IV typically surfaces as BadPaddingException from doFinal. Both are logged and
                // rethrown below.
                byte[] rawBytes = Base64.decode(raw, Base64.NO_WRAP);
                SecretKeySpec skeySpec = new SecretKeySpec(key, SECRET_KEY_METHOD);
                Cipher cipher = Cipher.getInstance(ENCRYPTION_METHOD);
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                byte[] original = cipher.doFinal(rawBytes);
                decrypted = new String(original);
            } catch (Exception e) {
                Log.e(TAG, "Decryption error", e);
                throw e;
            }
        }
        return decrypted;
    }

    /**
     * Randomly generate an IV
     * @return randomly generated IV
     */
    @NonNull
    protected static IvParameterSpec createNewIv() {
        SecureRandom rand = new SecureRandom();
        // 16 bytes matches the AES block size, which is the IV length CBC requires and the length
        // cipher.init checks.
        byte[] randBytes = new byte[16];
        rand.nextBytes(randBytes);
        IvParameterSpec iv = new IvParameterSpec(randBytes);
        return iv;
    }
}
