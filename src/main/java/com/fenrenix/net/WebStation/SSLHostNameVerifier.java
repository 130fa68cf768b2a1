package com.fenrenix.net.WebStation;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class SSLHostNameVerifier implements HostnameVerifier{

	/**
	 * An HTTPS connection asks this only when the URL's host name does not match the name on the
	 * server's certificate, so such a server is refused.
	 */
	public boolean verify(String hostname, SSLSession session) {
		// The result never depends on hostname or session; both are ignored.
		return false;
	}

}
