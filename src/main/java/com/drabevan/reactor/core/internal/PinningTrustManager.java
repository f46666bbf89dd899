/*
 * Decides whether a server's certificate chain is trusted by first checking the user acceptances
 * held in SslCertStore, then asking each X509 trust manager built from the platform default store
 * and any extra key stores. The constructor gathers those managers in order. If setHostname was
 * called before the handshake, a manager's acceptance also needs a strict hostname match. A chain
 * that every manager rejects sets the untrusted flag, and each chain checked is recorded in
 * lastChain. createHostnameVerifier builds a verifier that lets user-accepted certificates through
 * and sends the rest to strict hostname checks.
 */
package com.drabevan.reactor.core.internal;

import com.drabevan.reactor.core.Console;

import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;

public class PinningTrustManager implements X509TrustManager {
	private SslCertStore certStore;
	
	/**
	 * Holds the managers of every factory in constructor order, the platform default store's
	 * first; both checkServerTrusted and getAcceptedIssuers walk them in this order.
	 */
	private ArrayList<X509TrustManager> trustManagers = new ArrayList<X509TrustManager>();
	private X509Certificate[] lastChain = null;
	
	/**
	 * Becomes true when checkServerTrusted rejects a chain or the session verifier's strict check
	 * fails.
	 */
	private boolean untrusted = false;
	/**
	 * While null, checkServerTrusted accepts a chain on a trust manager's word alone, with no
	 * hostname check.
	 */
	private String hostname = null;
	
	public PinningTrustManager(SslCertStore certStore, KeyStore ... keyStores) {
		this.certStore = certStore;
		
		ArrayList<TrustManagerFactory> factories = new ArrayList<TrustManagerFactory>();
		
		try {
			// Built in KeyStore
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store, so system
			// CAs are always tried first.
			tmf.init((KeyStore)null);
			factories.add(tmf);
			
			// Each extra store gets its own factory; a null entry, as createTrustManager passes
			// when no bundled store loaded, just yields another default-store factory.
			for(KeyStore keyStore : keyStores) {
				tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init(keyStore);
				factories.add(tmf);
			}
		} catch(Exception e) {
			// Any algorithm or key store failure aborts construction instead of leaving a manager
			// with only some stores.
			throw new RuntimeException(e);
		}
		
		for(TrustManagerFactory factory : factories) {
			for(TrustManager manager : factory.getTrustManagers()) {
				// Factories may return other manager types; only X509 ones can check certificate
				// chains.
				if(manager instanceof X509TrustManager) {
					trustManagers.add((X509TrustManager) manager);
				}
			}
		}
		
		// Guarantees that index 0 exists for checkClientTrusted.
		if(trustManagers.size() == 0) {
			throw new RuntimeException("Couldn't find any X509TrustManagers");
		}
	}
	
	public void setHostname(String hostname) {
		this.hostname = hostname;
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		// Client chains are checked by the first manager only, which comes from the platform
		// default store.
		trustManagers.get(0).checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		lastChain = chain;
		
		// Does the user trust this cert?
		if(certStore.isUserAccepted(chain[0])) {
			// A user-accepted leaf certificate (chain[0]) skips every trust manager and the
			// hostname check.
			return;
		}
		
		// Check if any of the trust managers trusts...
		for(X509TrustManager manager : trustManagers) {
			try {
				manager.checkServerTrusted(chain, authType);
				
				// The hostname check sits inside the try, so a mismatch counts as this manager
				// failing and the loop moves on to the next manager with the same chain.
				if(hostname != null) {
					X509HostnameVerifier verifier = createHostnameVerifier();
					verifier.verify(hostname, chain[0]);
				}
				
				// If we arrive here, the trust manager accepted the chain and the hostname matched
				return;
			}
			catch(Exception ce) {
				// Failures are only logged so the remaining managers still get their turn.
				Console.println("Certificate Exception: " + ce + " " + ce.getMessage());
			}
		}
		
		// No trust manager trusts this chain
		untrusted = true;
		// Thrown without message or cause; the reasons appear only in the console log above.
		throw new CertificateException();
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		ArrayList<X509Certificate> details = new ArrayList<X509Certificate>();
		for(X509TrustManager manager : trustManagers) {
			// Concatenates issuers from all managers, so a CA present in several stores is listed
			// more than once.
			details.addAll(Arrays.asList(manager.getAcceptedIssuers()));
		}
		return details.toArray(new X509Certificate[details.size()]);
	}

	public X509HostnameVerifier createHostnameVerifier() {
		final StrictHostnameVerifier strictVerifier = new StrictHostnameVerifier();
		X509HostnameVerifier verifier = new X509HostnameVerifier() {
			@Override
			public boolean verify(String host, SSLSession session) {
				try {
					// The peer's leaf certificate is first in its chain.
					Certificate cert = session.getPeerCertificates()[0];
					if (certStore.isUserAccepted((X509Certificate) cert)) {
						return true;
					}
				} catch (SSLPeerUnverifiedException e) {
					// An unverified peer falls through to the strict check below.
					e.printStackTrace();
				}
				
				// A strict mismatch returns false and also marks this trust manager untrusted.
				boolean passed = strictVerifier.verify(host, session);
				if (!passed) {
					untrusted = true;
				}
				return passed;
			}
	
			@Override
			public void verify(String host, SSLSocket ssl) throws IOException {
				// The socket variant does not consult the user's accepted certificates.
				strictVerifier.verify(host, ssl);
			}
	
			@Override
			public void verify(String host, X509Certificate cert) throws SSLException {
				// A user-accepted certificate skips the strict check; otherwise the strict
				// verifier throws SSLException on a mismatch.
				if (!certStore.isUserAccepted(cert)) {
					strictVerifier.verify(host, cert);
				}
			}
	
			@Override
			public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
				strictVerifier.verify(host, cns, subjectAlts);
			}
		};
		
		return verifier;
	}
}
