package com.fenrenix.net;

import com.fenrenix.net.WebStation.SSLSupport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ResourceBundle;

/**
 *  This class provides the handler for reading HTTP streams.
 *  Streams are a virtual socket implementation and provide
 *  logical connection to host systems and full duplex data flow.
 */

public class HTTPInputStream extends InputStream {

  private static final ResourceBundle res =
                 ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle");

  /** HTTP variable definitions */
  protected transient URL httpConnection;
  protected transient URLConnection urlConnection;
  protected transient String socketID;
  protected transient String host;

  protected transient InputStream in = null;
  protected transient OutputStream out = null;
  protected transient String source;
  protected transient int count = 0;
  protected transient boolean readAgain = true;
  protected transient String readResult = "";

  private transient String statusOK = "NXREAD[";
  private transient String statusError = "NXERROR[";
  private transient String exception = "";

  private transient EnterpriseObjectsLogging log =
    new EnterpriseObjectsLogging(this);

  /**
   * Create the HTTP Stream handler with source URL and socket id.
   * The read URL is built here; the connection is opened on the first read.
   *
   * @param source the URL of the data source
   *
   * @param sid the socketID to associate with this stream
   *
   * @throws IOException exception raised by low-level IO
   *         problems
   */
  public HTTPInputStream(String source, String sid) throws IOException {
    // Initialize
    super();
    // Save socket ID and set up URL connection for read
    socketID = sid;
    this.source = source;
    // Set host value from source
    host = ConnectionOpener.getURLHost(source);
    // Build the read URL
    try {
      // Reads are requests to the source URL with query "NXREAD&" plus the socket id.
      httpConnection =
        ConnectionOpener.getURL(source + "?NXREAD&" + socketID);
    } catch (MalformedURLException e) {
      throw new IOException(res.getString("RES921") + source + "/Query.asp");
    }
  }

  /**
   * Get the next data byte from the server stream.
   *
   * @return the data available from the input stream
   *
   * @throws IOException exception raised by low-level IO problems
   */
  public int read() throws IOException {
      byte[] oneByte = new byte[1];
      // Masking gives 0 to 255; a read with no data or a status reply returns its -2.
      int n = read(oneByte);
      if (n < 0) {
          return n;
      }
      return oneByte[0]&0x0FF;
  }

  /**
   * Get the next data bytes from the server stream
   *
   * This has the same effect as read(b, 0, b.length).
   *
   * @return the data available from the input stream.
   */
  public int read(byte b[]) throws IOException {
      return read(b, 0, b.length);
  }

  /**
   * Read data from the server and place it into an array.
   * The read blocks until data arrives.
   * When the current stream is exhausted, a new connection is
   * opened and read.
   *
   * <p> The first byte read is stored into element b[offset], the
   * next one into b[offset+1], and so on.
   * The number of bytes read is, at most, equal to len.
   *
   * @param b the available data bytes placed into an array.
   *
   * @param offset the off set in the array from which to place data.
   *
   * @param len the number of bytes to read into the array.
   *
   * @return the number of bytes actually read, -2 if no data is available
   *         or a read status reply was received.
   *
   * @see java.io.InputStream#read()
   *
   * @throws IOException IO or low-level communication issue, or an error status from the server.
   */
  public int read(byte b[], int offset, int len) throws IOException {

    readAgain = true;
    try {
      // Try reading again?
      if (in != null) {
        log.logIt("HTTP read start (2)");
        count = in.read(b, offset, len);
        log.logIt("HTTP read done (2) count = " + count);
        // At end of the current response the stream is closed and a new request is made in the
        // same call.
        if (count < 0) {
          readAgain = true;
          in.close();
        } else {
          readAgain = false;
        }
      }

      // Need new stream, connect and read again
      if (readAgain) {
        // Check to see if this host is okay
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
          try {
            // Port 0 asks only whether the host may be contacted, not a particular port.
            sm.checkConnect(host, 0);
          } catch (SecurityException ex) {
            throw new IOException(ex.toString());
          } catch (Error err) {
            throw new IOException(err.toString());
          }
        }

        urlConnection = httpConnection.openConnection();

        urlConnection.setAllowUserInteraction(false);
        urlConnection.setDoInput(true);
        urlConnection.setUseCaches(false);

        try {
            urlConnection.connect();
        } catch(Throwable t) {
            try {
                // A failed connect is tried once more after SSL adjustment; a second failure ends
                // the read.
                SSLSupport.fixHttps(urlConnection);
                urlConnection.connect();
            } catch(Throwable tt) {
                exception = tt.toString();
                log.logIt(exception);
                throw new IOException(exception);
            }
        }

        log.logIt("HTTP read start");
        in = urlConnection.getInputStream();
        count = in.read(b, offset, len);
        log.logIt("HTTP read done count = " + count);
      }

      // Stop if a read status reply is being sent
      // check for error status
      // An empty response (count -1) reads as no text.
      readResult = new String(b, offset, Math.max(count, 0));
      if (readResult.startsWith(statusOK)) {
        log.logIt(readResult);
        // An "NXREAD[" status reply carries no data and is reported as -2.
        count = -2;
      }
      if (readResult.startsWith(statusError)) {
          // The text between "NXERROR[" and the first "]" is a resource key; a missing key throws
          // and still ends as an IOException.
          exception = readResult.substring(statusError.length(),readResult.indexOf(']'));
          // get resource bundle value for exception
          exception=res.getString(exception);
          log.logIt(exception);
          if (in != null) {
              in.close();
              in=null;
          }
          throw new IOException(exception);
      }

    } catch (Exception ex) {
      exception = ex.toString();
      log.logIt(exception);
      if (in != null) {
          in.close();
          in=null;
      }
      throw new IOException(exception);
    } catch (Throwable xt) {
        exception = xt.toString();
        log.logIt(exception);
        if (in != null) {
            in.close();
            in=null;
        }
        throw new IOException(exception);
    }

    // Zero, -1 and status replies all return -2, so callers never see -1 end-of-stream.
    if (count <= 0) {
        count = -2;
    }

    return (count);
  }


  /**
   * Close the stream.
   */
  public void close() throws IOException {
    if (in != null) {
      in.close();
    }
  }

}
