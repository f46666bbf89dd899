/*
 * Turns a user agent and an app key into an encrypted authorization header value, and creates the
 * OkHttp client used for network calls. getAuthenticationHeader joins the user agent and the app
 * key, encrypts them with AES/CBC under a key built from serverKey and a fresh random IV, then
 * returns Base64 ciphertext followed by Base64 IV. The string constants name the request headers
 * and content fields that callers set. createClient is static and shares no state with the
 * instance's userAgent.
 */
package com.dralatix.core.networking;

import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.CacheControlHeaderResponseInterceptor;
import com.squareup.okhttp.OkHttpClient;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base64;

public class QMNetworkHelper {

	public static final String HEADER_KEY_AUTH_TOKEN = "auth-token";
	public static final String HEADER_KEY_AUTHORIZATION = "Authorization";
	public static final String HEADER_KEY_SESSION = "X-QM-Session";
	public static final String HEADER_KEY_DEVICE_TYPE = "X-QM-DeviceType";
	public static final String HEADER_KEY_USER_AGENT = "User-Agent";
	public static final String HEADER_KEY_DEVICE_ID = "X-QM-DeviceID";
	public static final String HEADER_KEY_SESSION_IDLE = "X-QM-Idle";
	public static final String HEADER_KEY_RPC_ERROR = "X-QM-RPC-Error-Identifier";
	
	public static final String SERVER_KEY		= "YOUR_SERVER_KEY";

	public static final String USER_NAME = "name-user";

	public static final String CONTENT_TYPE = "Content-Type";
	public static final String CONTENT_LENGTH = "Content-Length";

	/**
	 * This value is the first part of the plaintext in getAuthenticationHeader, so setUserAgent
	 * changes every header built after it.
	 */
	private String userAgent = USER_AGENT_VALUE;
	public static final String USER_AGENT_VALUE = "Android";

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

    /**
     * The key is the raw UTF-8 bytes of serverKey, so it must be 16, 24 or 32 bytes for AES or
     * cipher init fails with InvalidKeyException; secretKeyGenerateAlgo names the key algorithm
     * for SecretKeySpec.
     */
    public String getAuthenticationHeader(String appKey, String serverKey, String secretKeyGenerateAlgo) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, DecoderException, ShortBufferException {
        StringBuilder data = new StringBuilder();
        // The user agent goes first and the app key second, so "Android" plus "abc" gives the
        // plaintext "Androidabc".
        data.append(getUserAgent());

        // generate data
        data.append(appKey);

        String strToEncrypt = data.toString();

        // data to encrypt
        byte[] dataToEncrypt = strToEncrypt.getBytes("UTF-8");

        // Each call draws a new IV, so the same inputs give a different header every time.
        SecureRandom rand = new SecureRandom();
        byte[] iv = new byte[16];//generate random 16 byte IV AES is always 16bytes
        rand.nextBytes(iv);


        // CBC with block padding rounds the plaintext up to the next multiple of 16 bytes: the
        // 10-byte "Androidabc" becomes 16 bytes of ciphertext, which is 24 Base64 characters.
        Cipher ecipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        IvParameterSpec ips = new IvParameterSpec(iv);

        byte[] secret = serverKey.getBytes("UTF-8");
        SecretKeySpec secretKey = new SecretKeySpec(secret , secretKeyGenerateAlgo);

        try {
            ecipher.init(Cipher.ENCRYPT_MODE, secretKey, ips);
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        // The single-argument encodeBase64 does not chunk its output; the later replaceAll calls
        // still remove any CR or LF so the value fits on one header line.
        byte[] base64encodedSecretData = org.apache.commons.codec.binary.Base64.encodeBase64(ecipher.doFinal(dataToEncrypt));

        byte[] base64encodedSecretIV = org.apache.commons.codec.binary.Base64.encodeBase64(iv);

        String secretString = new String(base64encodedSecretData);
        String secretIV = new String(base64encodedSecretIV);

        StringBuffer sb = new StringBuffer(secretString);
        StringBuffer ivBuffer = new StringBuffer(secretIV);
        // There is no separator: a 16-byte IV always encodes to 24 Base64 characters, so the
        // receiver takes the last 24 characters as the IV and the rest as ciphertext.
        sb.append(ivBuffer);


        String cleanedauthHeader = sb.toString().replaceAll("\n","");

        cleanedauthHeader = cleanedauthHeader.replaceAll("\r", "");

        return cleanedauthHeader;
    }


	/**
	 * Each call builds a new client. Because the interceptor sits in networkInterceptors, it sees
	 * only responses that come from the network, not responses served from the cache.
	 */
	public static OkHttpClient createClient(QMQuickEvent qmQuickEvent){
		OkHttpClient okHttpClient = new OkHttpClient();
		okHttpClient.networkInterceptors().add(new CacheControlHeaderResponseInterceptor(qmQuickEvent));

		return okHttpClient;
	}

}
