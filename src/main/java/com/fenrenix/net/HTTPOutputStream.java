package com.fenrenix.net;

import com.fenrenix.net.WebStation.SSLSupport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

//----------------------------------------------------------------------
// The output stream for a socket for the HTTP client.  An instance of this
// class is returned by {@see com.fenrenix.net.HTTPSocket#getOutputStream }
//
public class HTTPOutputStream extends OutputStream
{
	private final static ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle");
	
	protected transient URL httpConnection;
	protected transient URLConnection urlConnection;
	protected transient String socketID;
	protected transient String source;
	protected transient String host;
	protected transient OutputStream out;
	protected transient InputStream result;
	/**
	 * Holds at most the first 16 bytes of each write reply; the status is judged on these bytes
	 * alone.
	 */
	protected transient byte[] data = new byte[16];
	protected transient String writeResult = "";
	protected transient int count = 0;
	protected transient NXConnectorInputStream input;
	private transient String statusOK = "NXWRITE[";
	private transient String statusError = "NXERROR[";
	private transient String exception = "";
	private transient com.fenrenix.net.EnterpriseObjectsLogging log =
												new EnterpriseObjectsLogging(this);

	//----------------------------------------------------------------------
	// Constructor.
	// @exception java.io.IOException - if there was some error creating the stream
	//
	public HTTPOutputStream(String source, String id) throws java.io.IOException
	{
		socketID = id;
		this.source = source;
		host = ConnectionOpener.getURLHost(source);

		try {
			// Built once; every write sends a new request to this same URL, tagged with the socket
			// ID.
			httpConnection = ConnectionOpener.getURL(source + "?NXWRITE&" + socketID);
		} catch (MalformedURLException e) {
			throw new java.io.IOException(res.getString("RES921") + source + "/Post.asp");
		}
	}

	//----------------------------------------------------------------------
	// Set this outputstream's input stream so that input is notified after
	// each write
	//
	public void setInputStream(NXConnectorInputStream input) { this.input = input; }

	//----------------------------------------------------------------------
	// Write 1 byte.
	// @exception java.io.IOException - if there was some error writing the data
	//
	public void write (int b) throws java.io.IOException
	{
		// Each single byte becomes a whole HTTP request of its own.
		byte[] bb = new byte[1];

		bb[0] = (byte) b;
		this.write (bb);
	}

	//----------------------------------------------------------------------
	// Write the specified array of bytes across THE WIRE.
	// @exception java.io.IOException - if there was some error writing the data
	public void write (byte[] b) throws java.io.IOException
	{
		this.write (b, 0, b.length);
	}

	//----------------------------------------------------------------------
	// Write a chunk of data of length length beginning at offset using data
	// from buffer b.
	// @param b - a byte[] - a buffer of bytes
	// @param offset - int - the index in b at which to start writing
	// @param length - number of bytes to write from the buffer
	// @exception java.io.IOException - if there was some error writing the data
	public synchronized void write (byte[] b, int offset, int length)
				throws java.io.IOException
	{
	    // Do security manager stuff to allow us to connect back to the server.
	    // This is done in each method because the url connection is not persistent
	    // (sort of like Socket).
		SecurityManager sm = System.getSecurityManager();
		if (sm != null)
		{
			// Permission failures are ignored; both SecurityException and
			// Error are caught.
			try { sm.checkConnect(host,0); }
				catch (SecurityException ex) {}
				catch (Error err) {}
		}

		// A new connection is opened on every call. The method is synchronized so that the shared
		// fields below are not mixed between threads.
		urlConnection = httpConnection.openConnection();
		urlConnection.setAllowUserInteraction(false);
		urlConnection.setDoOutput(true);
		urlConnection.setUseCaches(false);

		try {
			out = urlConnection.getOutputStream();
		}
		catch (Throwable e) {
			try {
				// A connection whose output failed cannot be tried again, so a new one takes the
				// SSL adjustment.
				urlConnection = httpConnection.openConnection();
				urlConnection.setDoOutput(true);
				urlConnection.setUseCaches(false);
				SSLSupport.fixHttps(urlConnection);
				out = urlConnection.getOutputStream();
			} catch (Throwable ee) {
				throw new java.io.IOException(ee.toString());
			}
		}

		try {
			out.write (b, offset, length);
		} catch (java.io.IOException ioe)  {
			System.err.println ("Write exception " + ioe.toString());
			throw ioe;
		}

		// The whole chunk is the request body, and it is closed before the reply is read.
		out.close();

		try {
			// getOutputStream has normally connected already, and then this call is ignored.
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

		result = urlConnection.getInputStream();
		// Only one read is made, so a reply longer than 16 bytes, or one split across reads, is
		// cut short.
		count = result.read(data);
		// An empty reply (count -1) reads as no text, which is not the OK status.
		writeResult = new String (data, 0, Math.max(count, 0));

		try
		{
			if (writeResult.startsWith(statusOK))
				log.logIt("HTTP write result " + writeResult);
			else
			{
				if (writeResult.startsWith(statusError))
				{
					// The text between the prefix and the first ']' is a bundle key, so
					// "NXERROR[KEY]" gives "KEY". With no ']' in the 16 bytes, substring throws
					// and the generic catch below wraps it.
					exception = writeResult.substring(statusError.length(),
													writeResult.indexOf(']'));
					exception = res.getString(exception);
				}
			else
				exception = res.getString("RES924") + writeResult;

				log.logIt(exception);

				result.close();

				throw new java.io.IOException(exception);
			}
		}
		catch(java.io.IOException e)
		{
			// Rethrown as it is, so the status message is not wrapped a second time by the catch
			// below.
			throw e;
		}
		catch(Exception e)
		{
			// an error key missing from the bundle
			result.close();
			throw new java.io.IOException(e.toString());
		}

		result.close();
		// Wakes the paired input stream after a successful write. setInputStream must have been
		// called first, or this throws NullPointerException.
		input.interrupt();
	}

	//----------------------------------------------------------------------
	// Flush the outputstream; nothing is buffered here
	//
	public void flush() throws java.io.IOException
	{
	}

	//----------------------------------------------------------------------
	// Closing the outputstream does nothing
	//
	public void close() throws java.io.IOException
	{
	}
}
