/*
 * Encrypts and decrypts strings with an AES/CBC key kept in the Android Keystore under a fixed
 * alias, and creates that key on first use. encrypt asks getCipher for an encrypt-mode cipher and
 * packs the IV and the ciphertext, each Base64 without line wrapping, into a two-element JSON
 * array string. decrypt unpacks that same layout and passes the stored IV to getCipher, which then
 * builds a decrypt-mode cipher. Key, cipher and crypto failures are logged rather than thrown, so
 * callers see a null key, a null cipher or an empty string.
 */
package com.dralatix.conference.logon.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.inject.Inject;

/**
 * KeyGenParameterSpec needs API 23 (M); this annotation only silences lint and adds no runtime
 * version check.
 */
@TargetApi(Build.VERSION_CODES.M)
public class BiometricLogonService {
    private static final String ANDROID_KEY_STORE_PROVIDER = "AndroidKeyStore";
    /**
     * Used both to generate and to look up the key, so changing it leaves earlier keys unused and
     * makes strings encrypted with them undecryptable.
     */
    private static final String KEY_NAME = "dralatix";

    private final QMContext qmContext;

    @Inject
    public BiometricLogonService(QMContext qmContext) {
        this.qmContext = qmContext;
    }

    /**
     * The key is limited to CBC with PKCS7 padding, so the transformation in getCipher must match
     * or init fails; a failure here is only logged, and getSecretKey's second lookup then returns
     * null.
     */
    private void createKey() {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE_PROVIDER);
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build()
            );
            keyGenerator.generateKey();
        } catch (Exception exception) {
            QL.with(qmContext, this).e("Failed to create key:" + exception.getLocalizedMessage());
        }
    }

    /**
     * A null IV selects encrypt mode, so the returned cipher carries an IV picked by the provider.
     */
    public Cipher getFingerprintCipher() {
        return getCipher(null);
    }

    private SecretKey getSecretKey() {
        SecretKey key = null;
        try {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE_PROVIDER);
            // AndroidKeyStore must be loaded before it is queried; it takes no stream or password,
            // hence null.
            keyStore.load(null);
            key = (SecretKey) keyStore.getKey(KEY_NAME, null);

            // The key is created lazily on the first lookup that finds none, then read back from
            // the store.
            if (key == null) {
                createKey();
                key = (SecretKey) keyStore.getKey(KEY_NAME, null);
            }
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException | IOException e) {
            QL.with(qmContext, this).e("Failed to init secret key:" + e.getLocalizedMessage());
        }
        return key;
    }

    /**
     * A null iv selects encrypt mode and a non-null one selects decrypt mode with that IV; both
     * use the same keystore key.
     */
    private Cipher getCipher(byte[] iv) {
        Cipher cipher = null;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            if (iv == null) {
                cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            } else {
                cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new IvParameterSpec(iv));
            }
        } catch (Exception exception) {
            QL.with(qmContext, this).e("Failed to init Cipher:" + exception.getLocalizedMessage());
        }
        return cipher;
    }

    public String encrypt(String plainText) {
        try {
            Cipher activeCipher = getFingerprintCipher();
            if (activeCipher != null) {
                // Concat Ivs and CipherText as a JSONString
                JsonArray cryptoArray = new JsonArray();
                // The IV is read only after init has chosen it; index 0 holds the IV and index 1
                // the ciphertext, the order decrypt reads back.
                cryptoArray.add(new JsonPrimitive(Base64.encodeToString(activeCipher.getIV(), Base64.NO_WRAP)));
                // getBytes uses the platform default charset, which must match the default used by
                // new String in decrypt.
                byte[] encryptionResult = activeCipher.doFinal(plainText.getBytes());
                cryptoArray.add(new JsonPrimitive(Base64.encodeToString(encryptionResult, Base64.NO_WRAP)));
                return cryptoArray.toString();
            }
        } catch (Exception exception) {
            QL.with(qmContext, this).e("Failed to encrypt:" + exception.getLocalizedMessage());

        }
        // Reached when no cipher is available or an exception was caught, so "" means failure.
        return "";
    }

    public String decrypt(String encryptedText) {
        try {
            // Expects a JSON array with at least two string elements; malformed text or a missing
            // element throws and is caught, giving "".
            JsonArray cryptoArray = new JsonParser().parse(encryptedText).getAsJsonArray();
            byte[] iv = Base64.decode(cryptoArray.get(0).getAsString().getBytes(), Base64.NO_WRAP);
            byte[] decodedText = Base64.decode(cryptoArray.get(1).getAsString().getBytes(), Base64.NO_WRAP);

            // CBC needs the same IV that encryption used to recover the first block, so the stored
            // IV is passed back in.
            Cipher cryptoCipher = getCipher(iv);
            if (cryptoCipher != null) {
                byte[] decryptionResult = cryptoCipher.doFinal(decodedText);
                return new String(decryptionResult);
            }
        } catch (Exception exception) {
            QL.with(qmContext, this).e("Failed to decrypt:" + exception.getLocalizedMessage());
        }
        return "";
    }
}
