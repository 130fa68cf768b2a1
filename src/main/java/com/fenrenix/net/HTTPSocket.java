/*
 * Opens a socket tunnelled over HTTP: the constructor sends an NXOPEN request naming the target
 * host and port to the tunnel URL and reads the whole reply. On an NXOPEN[id] reply it keeps the
 * id and builds output, input and keep-alive streams that share that tunnel URL and id. An
 * NXERROR[key] reply, or any other reply, becomes an IOException whose message comes from the
 * resource bundle. close stops the keep-alive stream and sends NXCLOSE with the same id.
 */
package com.fenrenix.net;

import com.fenrenix.net.WebStation.SSLSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

//----------------------------------------------------------------------
// This is a client socket class for the HTTP client implementation
// of the JNX connection library.
//
class HTTPSocket extends java.net.Socket
{
	/**
	 * Supplies the fixed RES messages and the texts for error keys sent back by the server.
	 */
	private final static ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle");
	
	private transient URL httpConnection;
	private transient URLConnection urlConnection;
	private transient String source;
	private transient String exception;
	private transient HTTPInputStream in;
	private transient HTTPOutputStream out;
	private transient HTTPKeepAliveStream keepAlive;
	private transient InputStream result;
	private transient String openResult = "";
	private transient String socketID = "";
	/**
	 * Reply bytes are read 16 at a time; count holds the size of the last read.
	 */
	private transient byte[] data = new byte[16];
	private transient int count = 0;
	private transient String statusOK = "NXOPEN[";
	private transient String statusError = "NXERROR[";
	private transient com.fenrenix.net.EnterpriseObjectsLogging log =
												new EnterpriseObjectsLogging(this);

	//----------------------------------------------------------------------
	// Constructor.
	// @exception java.io.IOException - if there was some error creating the
	//	stream
	//
	public HTTPSocket (String host, int port, String tunnelURL) throws java.io.IOException
	{
		// Kept because close builds its NXCLOSE request and its security check from it.
		source = tunnelURL;

		// Security manager stuff for applet/applications.
		SecurityManager sm = System.getSecurityManager();
		if (sm != null)
		{
			// Permission failures are ignored; both SecurityException and
			// Error are caught.
			try { sm.checkConnect(ConnectionOpener.getURLHost(source),0); }
				catch (SecurityException ex) {}
				catch (Error err) {}
		}

		// With tunnel URL T, host H and port 7 the request is T?NXOPEN&H&7.
		httpConnection = ConnectionOpener.getURL(
							tunnelURL + "?NXOPEN&" + host + "&" + port);

		urlConnection = httpConnection.openConnection();
		urlConnection.setAllowUserInteraction(true);
		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);

		// The first connect is plain; only if it fails is SSLSupport.fixHttps applied and connect
		// tried once more, and a second failure is logged and rethrown with the cause's text.
		try {
			urlConnection.connect();
		}
		catch (Throwable e) {
			try {
				SSLSupport.fixHttps(urlConnection);
				urlConnection.connect();
			} catch (Throwable ee) {
				exception = ee.toString();
				log.logIt(exception);
				throw new java.io.IOException(exception);
			}
		}

        // Any failure to get the reply is reported as the RES922 message, without the cause.
        try {
            result = urlConnection.getInputStream();
        } catch (Exception e) {
            exception = res.getString("RES922");
            log.logIt(exception);
            throw new java.io.IOException(exception);
        }
        
		// Reads until read returns 0 or -1, so a 40-byte reply takes chunks of 16, 16 and 8.
		while ((count = result.read(data)) > 0)
		{
			// Collect the whole response.
			openResult = openResult +
				new String (data, 0, count);
		}

		if(openResult.startsWith(statusOK))
		{
			//Get the socket ID and keep it until the socket closes.
			socketID = openResult.substring(statusOK.length(),
											openResult.indexOf(']'));
			result.close();

			log.logIt(openResult);

			out = new HTTPOutputStream(tunnelURL, socketID);
			in = new HTTPInputStream(tunnelURL, socketID);
			keepAlive = new HTTPKeepAliveStream(tunnelURL, socketID);
		}
		else
		{
			if(openResult.startsWith(statusError))
			{
				// The key between NXERROR[ and ']' is looked up in the bundle to give the message.
				exception = openResult.substring(statusError.length(),
												openResult.indexOf(']'));
				exception = res.getString(exception);
			}
			else
				exception = res.getString("RES923") + openResult;

			log.logIt(exception);
			result.close();

			throw new java.io.IOException(exception);
		}
	}

	//----------------------------------------------------------------------
	// Return the socket input stream
	//
	public InputStream getInputStream()  { return in; }

	//----------------------------------------------------------------------
	// Return the socket output stream
	//
	public OutputStream getOutputStream() { return out; }

	//----------------------------------------------------------------------
	// Stop the keep-alive stream and send a close request to the server.
	//
	public void close() throws IOException
	{
		log.logIt("HTTP socket close");


		// Security manager stuff
		SecurityManager sm = System.getSecurityManager();
		if (sm != null)
		{
			// Permission failures are ignored; both SecurityException and
			// Error are caught.
			try { sm.checkConnect(ConnectionOpener.getURLHost(source),0); }
				catch (SecurityException ex) {}
				catch (Error err) {}
		}

		// The keep-alive stream is stopped before the server is told to close the socket.
		keepAlive.stop();

		try {
			httpConnection = ConnectionOpener.getURL(source + "?NXCLOSE&" + socketID);
		} catch (MalformedURLException e) {
			throw new java.io.IOException(e.toString());
		}

		urlConnection = httpConnection.openConnection();
		urlConnection.setAllowUserInteraction(true);
		urlConnection.setDoInput(true);
		urlConnection.setUseCaches(false);

		// Reading the reply sends the request; if the retry after SSLSupport.fixHttps also fails,
		// the error is dropped and close does not throw for it.
		try {
			result = urlConnection.getInputStream();
		}
		catch (Throwable e) {
			try {
				SSLSupport.fixHttps(urlConnection);
				result = urlConnection.getInputStream();
			} catch (Throwable ee) {}
		}

		result.close();
	}
}
