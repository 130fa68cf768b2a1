package com.fenrenix.net.WebStation;

import java.net.InetAddress;
import java.net.Socket;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SSLSupport {
	
	private static SSLHostNameVerifier verifier = null;
	/**
	 * Built on first use and then reused by every later call and connection.
	 */
	private static TrustManager[] trustAllCerts = null;

	/**
	 * Open an SSL connection
	 * @param ips InetAddress of SSL host server
	 * @param portnumber Socket port number
	 * @return connected socket
	 * @throws Throwable
	 */
	public static Socket getSocket(InetAddress ips, int portnumber) throws Throwable{
		SSLSocket socket = null;

		// Create a trust manager that does not validate certificate chains
		if (trustAllCerts == null) {
			trustAllCerts = new TrustManager[] { new SSLTrustManager()};
		}

		// Install the all-trusting trust manager
		SSLContext sc = SSLContext.getInstance("SSL");
		// A null key manager array means no client certificate is offered.
		sc.init(null, trustAllCerts, new java.security.SecureRandom());
				
		SSLSocketFactory sslFact = 
				sc.getSocketFactory();
	
		socket = (SSLSocket)sslFact.createSocket(ips.getHostAddress(), portnumber);
		socket.setUseClientMode(true);
		socket.setEnableSessionCreation(true);
		// Forcing the handshake here makes TLS failures throw from this method, not on the first
		// read or write.
		socket.startHandshake();
		if(socket.isConnected()){
			return	socket;
		} else {
			throw new Exception("Socket not connected");
		}
	}
	
	/**
	 * Enables access for URLConnector to work with SSL for Certificate 
	 * Authority or self-signed certificates.
	 * @param urlConnection connection to adjust; only HTTPS connections are changed
	 * @throws Throwable
	 */
	public static void fixHttps(URLConnection urlConnection) throws Throwable{

		// Plain HTTP connections return unchanged.
		if(urlConnection instanceof HttpsURLConnection){

			// Create a trust manager that does not validate certificate chains
			if (trustAllCerts == null) {
				trustAllCerts = new TrustManager[] { new SSLTrustManager()};
			}

			// Install the all-trusting trust manager
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new java.security.SecureRandom());
					
			SSLSocketFactory sslFact = 
					sc.getSocketFactory();
		
			((HttpsURLConnection)urlConnection).setSSLSocketFactory(sslFact);
			// A single verifier instance is shared by all connections; it only sees host-name
			// mismatches and refuses them.
			if(verifier == null) verifier = new SSLHostNameVerifier(); 
			((HttpsURLConnection)urlConnection).setHostnameVerifier(verifier);
		}
	}
}
