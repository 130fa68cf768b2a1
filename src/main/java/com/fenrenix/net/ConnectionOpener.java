package com.fenrenix.net;

import com.fenrenix.net.WebStation.SSLSupport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * This declares the HTTP and HTTPS connection handler. It also contains utilities to connect to
 * web sites.
 */

public class ConnectionOpener {

  ConnectionOpener() {
  }

  /**
   * This returns the host part of a URL string
   */
  public static String getURLHost(String urlSpec)
  throws IOException {

    String host = null;
    String spec = null;
    String protocol = null;
    int i = -1;


    // NULL urlSpec
    if (urlSpec == null) {
        // A null spec is reported as an IOException rather than a NullPointerException, so callers
        // handle one exception type.
        throw new java.io.IOException("Invalid URL spec");
    }

    // trim
    urlSpec = urlSpec.trim();

    // parse the protocol
    i = urlSpec.indexOf("//");
    // Only specs containing "//" are accepted; "host/path" without a scheme is rejected.
    if (i < 0) {
      throw new java.io.IOException("Invalid URL spec");
    } else {
    protocol = urlSpec.substring(0, i+2);
    urlSpec = urlSpec.substring(i+2, urlSpec.length());
    }


    // parse the address and file
    i = urlSpec.indexOf(":");
    // A colon is searched before a slash, so "a:80/x" gives host "a"; a colon later in the path,
    // as in "a/x:y", also splits there and gives host "a/x".
    if (i > -1) {
      host = urlSpec.substring(0, i);
      spec = urlSpec.substring(i, urlSpec.length());
    } else {
      i = urlSpec.indexOf("/");
      if (i > -1) {
        host = urlSpec.substring(0, i);
        spec = urlSpec.substring(i, urlSpec.length());
      } else {
        // With no colon or slash the whole remainder is the host and there is no path part.
        host = urlSpec;
        spec = null;
      }
    }

    return (host);
  }
  
  /**   
   * This returns an URL created from a given URL
   * @param urlSpec The URL string
   */
  public static URL getURL(String urlSpec)
  throws IOException {

    String host = null;
    String spec = null;
    String protocol = null;
    int i = -1;


    // NULL urlSpec
    if (urlSpec == null) {
        throw new java.io.IOException("Invalid URL spec");
    }

    // trim
    urlSpec = urlSpec.trim();

    // parse the protocol
    i = urlSpec.indexOf("//");
    if (i < 0) {
      throw new java.io.IOException("Invalid URL spec");
    } else {
    protocol = urlSpec.substring(0, i+2);
    urlSpec = urlSpec.substring(i+2, urlSpec.length());
    }


    // parse the address and file
    i = urlSpec.indexOf(":");
    if (i > -1) {
      host = urlSpec.substring(0, i);
      spec = urlSpec.substring(i, urlSpec.length());
    } else {
      i = urlSpec.indexOf("/");
      if (i > -1) {
        host = urlSpec.substring(0, i);
        spec = urlSpec.substring(i, urlSpec.length());
      } else {
        host = urlSpec;
        spec = null;
      }
    }

    // The pieces are joined again unchanged, so the result names the same resource as the trimmed
    // input.
    return getURL(protocol, host, spec);
  }

  /**   
   * This returns an URL with the host IP address given
   *
   * @param host The host IP address
   * @param urlSpec The name of the URL file
   */
  public static URL getURL(String host, String urlSpec)
  throws IOException {

    return getURL("http://", host, urlSpec);
  }

  /**
   *  This returns an URL with the host IP address given
   *
   * @param protocol the protocol 
   * @param host The host IP address
   * @param spec The name of the URL file
   * @throws <code>IOException</code> when the URL cannot be opened to the host specified
   */
  public static URL getURL(String protocol, String host, String spec)
  throws IOException {

    URL url = null;
    boolean success = false;
    String exception = null;

    // Check protocol
    // ---------------------------------------------------
    if (protocol == null) {
	throw new java.io.IOException("Invalid URL protocol");
    }

    // Construct an url connection
    // ---------------------------------------------------
    try {
      // Form the URL
      // -------------------------------------------------
	  if (spec != null) {
      		// Host and spec are concatenated with no separator, so spec must begin with "/" or ":"
      		// itself.
      		url = new URL(protocol + host + spec);
	  } else {	
      		url = new URL(protocol + host);
	  }

      // Open the connection
      // -------------------------------------------------
      url.openConnection();
      // openConnection only builds the connection object and does not contact the host, so success
      // means the URL parsed and a handler exists.
      success = true;
    } catch (java.net.MalformedURLException mfe) {
      exception = mfe.toString();
    } catch (java.io.IOException ioe) {
      exception = ioe.toString();
    } catch (Exception e) {
      exception = e.toString();
    }

    // Every failure is rethrown as an IOException carrying only the text of the original
    // exception.
    if (!success) {
      throw new IOException(exception);
    }

    return (url);

  }

	  

  /** 
   * This returns a secure socket from a given host name and port number
   * @param host 
   * @param portnumber 
   */

  public static Socket getSecureSocket(String host, int portnumber)
  throws Throwable{

      InetAddress[] ips;
      Socket socket = null;
      boolean success = false;
      Throwable exception = null;
      int i = 0;

      // Obtain the addresses for the given host
      // ------------------------------------------------------------
      ips = InetAddress.getAllByName(host);

      // Connect to the first address that accepts
      // ------------------------------------------------------------
      while (!success) {
        try {
            // Addresses are tried in the order the resolver returned them; the first one that
            // connects wins.
            socket = SSLSupport.getSocket(ips[i], portnumber);
            success = true;
        } catch (Throwable tr) {
            exception = tr;
        }

        if (!success) {
          i++;
          // When every address fails, the last failure is thrown and earlier ones are lost.
          if (i == ips.length) {
            throw exception;
          }
        }
      }

      return (socket);

  }

  /**  This returns a socket from a given host name and port number 
   * @param host 
   * @param portnumber 
   */
  public static Socket getSocket(String host, int portnumber)
  throws IOException {

      InetAddress[] ips;
      Socket socket = null;
      boolean success = false;
      IOException exception = null;
      int i = 0;

      // Obtain the addresses for the given host
      // ------------------------------------------------------------
      ips = InetAddress.getAllByName(host);

      // Connect to the first address that accepts
      // ------------------------------------------------------------
      while (!success) {
        try {
          // Connecting by the literal address avoids a second name lookup for each attempt.
          socket = new Socket(ips[i].getHostAddress(), portnumber);
          success = true;
        } catch (IOException ioe) {
          exception = ioe;
        }

        if (!success) {
          i++;
          if (i == ips.length) {
            // Only the exception from the last address reaches the caller.
            throw exception;
          }
        }
      }

      return (socket);
    }

  /**
   * This is for test and developpement only
   */

  public static void main(String[] args) {

    URL testURL=null;
    Socket testSocket = null;

    try {
      testURL = ConnectionOpener.getURL("http://","www.microsoft.com", "/");
      System.out.println("Successful URL open!");
    } catch (IOException e) {
      System.err.println(e.toString());
    }

    try {
      testSocket = ConnectionOpener.getSocket("www.microsoft.com", 80);
      System.out.println("Successful Socket open!");
    } catch (UnknownHostException e) {
      System.err.println(e.toString());
    } catch (Exception e) {
      System.err.println(e.toString());
    }

    try {
      testURL = ConnectionOpener.getURL("http://www.microsoft.com/default.asp");
      System.out.println("Successful URL open!");
    } catch (IOException e) {
      System.err.println(e.toString());
    }
  }
}
