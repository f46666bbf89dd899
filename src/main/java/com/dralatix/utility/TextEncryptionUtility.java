/*
 * Derives all crypto material from the package name. initialize hashes it with SHA-256 into a
 * 32-hex-digit salt. getKey runs PBKDF2 over the package name with that salt into a 128-bit AES
 * key, cached per instance. getIv takes the first 16 bytes of a SHA-256 over the salt plus ":iv".
 * The constructor calls initialize, so instance methods always find the salt; static callers of
 * getSalt must call initialize themselves first.
 */
package com.dralatix.utility;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Hashing and the encryption of stored texts (shared preferences). The salt is derived from the
 * application's package name, so hashes and the encryption key stay the same across launches of
 * the same app. {@link #initialize(Context)} must run before the static salt is read.
 */
public class TextEncryptionUtility {

    private static final String TAG = TextEncryptionUtility.class.getSimpleName();
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final String IV_SUFFIX = ":iv";
    private static final int KEY_ITERATIONS = 1000;
    private static final int KEY_LENGTH_BITS = 128;

    /**
     * Shared by all instances and set at most once, under the class lock.
     */
    private static String sSalt;

    private final Context mContext;
    private SecretKeySpec mKey;

    public TextEncryptionUtility(Context context) {
        // Keeping the application context means an activity passed in is not held for the object's
        // lifetime.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        initialize(mContext);
    }

    /**
     * Derives the salt from the package name of the application; later calls change nothing.
     */
    public static synchronized void initialize(Context context) {
        if (sSalt == null) {
            try {
                // 32 hex digits are the first 16 bytes of the digest. If SHA-256 is missing the
                // salt stays null, and getSalt throws on later use.
                sSalt = toHex(sha256(context.getPackageName())).substring(0, 32);
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "SHA-256 is not available", e);
            }
        }
    }

    /**
     * @throws IllegalStateException before {@link #initialize(Context)} has run
     */
    public static synchronized String getSalt() {
        if (sSalt == null) {
            throw new IllegalStateException("TextEncryptionUtility.initialize has not been called");
        }
        return sSalt;
    }

    /**
     * PBKDF2 (HMAC-SHA1) hash of the text.
     *
     * @param keyLength length of the hash in bits
     */
    public static byte[] getHash(String text, int iterations, byte[] salt, int keyLength) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // keyLength is in bits, so 128 yields 16 bytes.
        PBEKeySpec spec = new PBEKeySpec(text.toCharArray(), salt, iterations, keyLength);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return factory.generateSecret(spec).getEncoded();
    }

    /**
     * @return the bytes as lower case hexadecimal, two digits each
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking gives a value from 0 to 255, so byte -1 prints as "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * @return the SHA-256 hash of the text in hexadecimal, usable as a file name
     */
    public static String generateHash(String text) throws NoSuchAlgorithmException {
        return toHex(sha256(text));
    }

    private static byte[] sha256(String text) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8));
    }

    /**
     * Encrypts with AES. The same text always gives the same result, because QMSPManagerImpl
     * also encrypts the preference keys and finds an entry again by its encrypted key.
     *
     * @return Base64 of the cipher text, or null for a null text or when encryption fails
     */
    public String encryptText(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            // The same key and IV on every call make encrypting "token" twice give the same Base64
            // string.
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), getIv());
            // NO_WRAP leaves no line breaks in the result, so it can serve as a preference key.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(TAG, "Could not encrypt text", e);
            return null;
        }
    }

    /**
     * Reverses {@link #encryptText(String)}.
     *
     * @return the plain text; a text that was not encrypted by this class is returned as it is
     */
    public String decryptText(String encryptedText) {
        if (encryptedText == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(encryptedText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), getIv());
            return new String(cipher.doFinal(data), UTF_8);
        } catch (Exception e) {
            // Any failure, such as text that is not Base64 or has bad padding, returns the input,
            // so values stored as plain text read back unchanged.
            return encryptedText;
        }
    }

    /**
     * Fixed IV derived from the salt, which keeps the encryption deterministic.
     */
    private static IvParameterSpec getIv() throws NoSuchAlgorithmException {
        // Cut to 16 bytes, the AES block size that CBC requires for its IV.
        return new IvParameterSpec(Arrays.copyOf(sha256(getSalt() + IV_SUFFIX), IV_LENGTH));
    }

    private synchronized SecretKeySpec getKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        // PBKDF2 is derived once per instance and cached; synchronized stops two threads from
        // deriving it at once.
        if (mKey == null) {
            // The package name is the password, and the UTF-8 bytes of the hex salt string are the
            // salt; 128 bits give an AES-128 key.
            byte[] key = getHash(mContext.getPackageName(), KEY_ITERATIONS, getSalt().getBytes(UTF_8), KEY_LENGTH_BITS);
            mKey = new SecretKeySpec(key, "AES");
        }
        return mKey;
    }
}
