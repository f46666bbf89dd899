/*
 * Keeps per-certificate SSL decisions loaded from a JSON file in app-private storage, plus a key
 * store bundled in the app's assets, and builds PinningTrustManager instances from them.
 * Certificates are looked up under the "certs" object by the SHA-1 thumbprint of their DER
 * encoding, written as space-separated lowercase hex. An entry counts as accepted only if its
 * user_accepted flag is true. The constructor reads the file once. setConfig must run before the
 * first loadKeyStore for its asset name, type and password to apply, because the key store is read
 * at most once.
 */
package com.drabevan.reactor.core.internal;

import android.content.Context;
import android.content.res.AssetManager;

import com.drabevan.reactor.core.Console;
import com.drabevan.reactor.core.CoreModuleConfig;
import com.drabevan.reactor.core.ReactorController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SslCertStore {
	private KeyStore keyStore = null;
	/**
	 * Records that a load was tried, so a failed load is never retried and loadKeyStore keeps
	 * returning null.
	 */
	private boolean keyStoreLoaded = false;
	
	private ReactorController controller;
	/**
	 * Defaults apply until setConfig replaces this.
	 */
	private CoreModuleConfig config = new CoreModuleConfig();
	private HashSet<String> hosts = new HashSet<String>();
	
	/**
	 * Stays an empty object when the file is missing or cannot be parsed.
	 */
	private JSONObject sslInfo = new JSONObject();
	
	public SslCertStore(ReactorController controller) {
		this.controller = controller;
		loadSslInfo();
	}
	
	public JSONObject getCerts() {
		// Creates and stores an empty "certs" object on demand, so later entries added to it
		// become part of sslInfo.
		JSONObject certs = sslInfo.optJSONObject("certs");
		if(certs == null) {
			certs = new JSONObject();
			try { sslInfo.put("certs", certs); } catch(JSONException e) {}
		}
		return certs;
	}
	
	public File getSslInfoFile() {
		File mydir = controller.getContext().getDir("sslinfo", Context.MODE_PRIVATE); //Creating an internal dir;
		if (!mydir.exists()){
			mydir.mkdirs();
        }
		
		File fileWithinMyDir = new File(mydir, "sslinfo.json"); //Getting a file within the dir.
		return fileWithinMyDir;
	}
	
	public void loadSslInfo() {
		File file = getSslInfoFile();
		if(file.exists()) {
			try {
				FileInputStream ins = new FileInputStream(file);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Reads the whole file in chunks until read returns -1.
				byte[] buf = new byte[50000];
				int read = ins.read(buf);
				while(read >= 0) {
					baos.write(buf, 0, read);
					read = ins.read(buf);
				}
				ins.close();
				// A read or parse error is only printed and leaves the previous sslInfo unchanged.
				sslInfo = new JSONObject(new String(baos.toByteArray(), "UTF-8"));
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setConfig(CoreModuleConfig config) {
		this.config = config;
	}
	
	public KeyStore loadKeyStore() {
		// Load the bundled key store, only attempted once
		if(keyStore == null && keyStoreLoaded == false) {
			// Set before the attempt, so an exception still counts as a completed load.
			keyStoreLoaded = true;
			try {
				AssetManager assets = controller.getContext().getAssets();
				
				String fileName = config.getProperty("security-bundled-cert-keystore-file-name", "sslcert.bks");
				String ksType = config.getProperty("security-bundled-cert-keystore-type", "BKS");
				String ksPass = config.getProperty("security-bundled-cert-keystore-password", "testerer");				
				
				InputStream kin = assets.open(fileName);
				KeyStore ks = KeyStore.getInstance(ksType);
				ks.load(kin, ksPass.toCharArray());
				keyStore = ks;
			} catch(Exception ex) {
			}
		}
		// Null if the asset is missing, the type is unsupported or the password does not open the
		// store.
		return keyStore;
	}
	
	/**
	 * Synchronized so two callers on this path cannot both pass loadKeyStore's once-only check.
	 */
	public synchronized PinningTrustManager createTrustManager() throws Exception {
		PinningTrustManager manager = new PinningTrustManager(this, loadKeyStore());
		return manager;
	}
	
	public static String getThumbprint(X509Certificate cert) {
		String result;
		try {
			// SHA-1 yields 20 bytes, which toHex renders as 40 hex digits separated by 19 spaces.
			MessageDigest digestMD = MessageDigest.getInstance("SHA-1");
		    byte[] der = cert.getEncoded();

			digestMD.update(der);
	        byte[] digest = digestMD.digest();
	        result = toHex(digest);
		} catch(Exception ex) {
			Console.println("Could not get thumbprint for cert", ex);
			// On failure a fixed string is returned, so a lookup with it simply finds no entry.
			result = "Unknown cert";
		}
		return result;

	}
	
	public static String toHex(byte[] bytes) {
		char[] data = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		StringBuffer buff = new StringBuffer(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			// A space goes before every byte but the first: bytes {0x0a, 0xff} give "0a ff".
			if (buff.length() > 0) {
				buff.append(" ");
			}
			// Masking before shifting stops sign extension of negative bytes: (byte)0xff & 0xf0 is
			// 0xf0, shifted right 4 gives 15, which is 'f'.
			buff.append(data[(bytes[i] & 0xf0) >> 4]);
			buff.append(data[bytes[i] & 0x0f]);
		}
		return buff.toString();
	}
	
	/**
	 * Whether the stored SSL info marks this cert, looked up by its SHA-1 thumbprint,
	 * as accepted by the user.
	 */
	public boolean isUserAccepted(X509Certificate cert) {
		// Does the user accept this cert?
		JSONObject certInfo = getCerts().optJSONObject(getThumbprint(cert));
		if(certInfo != null) {
			// An entry without the flag counts as not accepted.
			return certInfo.optBoolean("user_accepted", false);
		}
		return false;
	}
}
