package com.fenrenix.net.WebStation;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Accepts the host's certificate chain, so a host with a self-signed certificate can be reached;
 * over HTTPS the name on that certificate must still match the host (SSLHostNameVerifier).
 */
public class SSLTrustManager implements X509TrustManager {

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}

	public void checkClientTrusted(X509Certificate[] certs, String authType) {
	}

	public void checkServerTrusted(X509Certificate[] certs, String authType) {
	}

}
