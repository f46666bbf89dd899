/*
 * Holds the API key and developer secret taken from ReactorConfig at construction, and signs
 * strings with HMAC-SHA256. The key is the Base64-decoded secret, and the result is the hex form
 * of the digest.
 */
package com.drabevan.reactor.core;

import android.util.Base64;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The manager handling an API Key
 */

public class APIKeyManager {

	private String apiKey;
	private String secretKey;

	/**
	 * Create the API Key Manager
	 */
	APIKeyManager( ReactorConfig reactor_config ) {

		apiKey = null;
		secretKey = null;

		apiKey = reactor_config.getApiKey();
		secretKey = reactor_config.getDeveloperSecret();
	}

	/**
	 * Create a signature using the secret key assigned
	 */
	public String createSignature( String data ) {
		
		Mac mac;
		StringBuilder sb = new StringBuilder();

		try {
			mac = Mac.getInstance("HmacSHA256");
            // The secret is Base64 text; the decoded bytes, not the text, are the HMAC key.
            byte[] decodedKey  =  Base64.decode(secretKey.getBytes("UTF-8"), Base64.DEFAULT);

            byte[] dataBytes = data.getBytes("UTF-8");
			mac.init ( new SecretKeySpec ( decodedKey, "HmacSHA256" ) );

			// A SHA-256 HMAC is 32 bytes, so the result is 64 hex characters.
			byte[] hash = mac.doFinal( dataBytes );
			for ( byte b : hash ) {
				// The mask turns the signed byte into 0 to 255 so each byte gives two lowercase
				// hex digits, for example byte -1 becomes "ff".
				sb.append ( String.format( "%02x", b & 0xff ) );
			}
			
		} catch ( NoSuchAlgorithmException e ) {
			e.printStackTrace();
		} catch ( IOException e ) {
			// getBytes("UTF-8") can throw UnsupportedEncodingException, which is an IOException.
			e.printStackTrace();
		} catch ( InvalidKeyException e ) {
			e.printStackTrace();
		}

		// After any caught exception this is the empty string, because digits are appended only
		// after doFinal succeeds.
		return sb.toString ();
	}

}
