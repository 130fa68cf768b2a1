package com.fenrenix.net.WebStation;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class SSLHostNameVerifier implements HostnameVerifier{

	public boolean verify(String hostname, SSLSession session) {
		return true;
	}

}
