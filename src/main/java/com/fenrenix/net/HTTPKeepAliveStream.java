package com.fenrenix.net;

import com.fenrenix.net.WebStation.SSLSupport;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 *  This class periodically sends keep alive requests over an HTTP
 *  tunnel on its own thread until stopped or the server stops answering.
 */

public class HTTPKeepAliveStream implements Runnable {

  /** HTTP variable definitions */
  protected transient URL httpConnection;
  protected transient URLConnection urlConnection;
  protected transient String socketID;
  protected transient String source;
  protected transient String host;
  protected transient InputStream in;
  protected transient InputStream result;

  /**
   * The request body, if any, is sized from this buffer.
   */
  protected transient byte[] data = new byte[16];
  protected transient String writeResult = "";
  protected transient int count = 0;

  private transient EnterpriseObjectsLogging log =
    new EnterpriseObjectsLogging(this);

  private Thread myThread;
  private boolean done = false;

  /**
   * Create the keep alive handler with source URL and socket id and
   * start its thread.
   *
   * @param source the URL of the data source
   *
   * @param sid the socketID to associate with this stream
   *
   * @throws IOException exception raised by low-level IO problems
   */
  public HTTPKeepAliveStream(String source, String sid) throws IOException {
    // Initialize
    super();
    // Save socket ID and set up URL connection for read
    socketID = sid;
    this.source = source;
    // Set host value from source
    host = ConnectionOpener.getURLHost(source);
    // Open a connection
    log.logIt("Opening Keep Alive stream : " + source );
    try {
      httpConnection =
        ConnectionOpener.getURL(source + "?NXKEEPALIVE&" + socketID);
      log.logIt("Keep Alive stream open: " + source );
    } catch (MalformedURLException e) {
      log.logIt("Error opening Keep Alive stream : " + e);
      System.err.println("Error openeing keep alive : " + e);
      // On a bad URL no thread starts, so the object is inert.
      return;
    }
    // Running, create thread
    myThread = new Thread(this, "NXConnector KeepAlive");
    myThread.start();
  }

  public void stop() {
    // The thread sees this flag only after its current wait ends, up to 10 seconds later.
    done = true;
    System.err.println("HTTP Stop keep alive stream");
  }

  public void run() {

    boolean firstTime = true;
    byte [] dest = new byte[100];

    while (!done) {
      // Check to see if this host is okay
      SecurityManager sm = System.getSecurityManager();
      if (sm != null) {
        try {
          // Security failures are ignored here; the connect below still faces the manager's own
          // checks.
          sm.checkConnect(host, 0);
        } catch (SecurityException ex) {
        } catch (Error err) {
        }
      }
      try {
        urlConnection = httpConnection.openConnection();
        urlConnection.setAllowUserInteraction(false);
        urlConnection.setDoOutput(true);
        urlConnection.setUseCaches(false);
        log.logIt("HTTP send keep alive");
        try {
            urlConnection.connect();
        } catch(Throwable t) {
            SSLSupport.fixHttps(urlConnection);
            urlConnection.connect();
        }
        // get response to verify the other side read okay
        // (up to 7 bytes, the length of "NXALIVE")
        in = urlConnection.getInputStream();
        count = in.read(dest, 0, 7);
        in.close();
        if (count == 0) {
            log.logIt("HTTP keep alive read no data");
        } else if (count < 0) {
            // not connected anymore
            done = true;
            log.logIt("HTTP keep alive stream closed");
        } else {
            String readResult = new String(dest,0,count);
            log.logIt("HTTP keep alive read done, count = " + count + " : " + readResult);
            // A first reply other than "NXALIVE" marks the older tunnel version, and keep alive
            // stops.
            if (!readResult.startsWith("NXALIVE")) {
              if (firstTime) {
                System.err.println("HTTP Tunneling version 1");
                log.logIt("HTTP Tunneling version 1");
              }
              done = true;
            } else {
              if (firstTime) {
                // Tunneling version 2
                System.err.println("HTTP Tunneling version 2");
                log.logIt("HTTP Tunneling version 2");
                firstTime = false;
              }
            }
        }
      } catch (Exception e) {
        done = true;
        log.logIt("HTTP keep alive exception: " + e);
        System.err.println("HTTP keep alive exception: " + e);
      } catch (Throwable t) {
        done = true;
        log.logIt("HTTP keep alive exception: " + t);
        System.err.println("HTTP keep alive exception: " + t);
      }
      // Sleep awhile!
      try {
          // Waiting on the source string lets another thread holding the same string object wake
          // this loop early with notify.
          synchronized(source) {
              source.wait(10000);
          }
      } catch(Exception e) {}
    }
    // All done
    log.logIt("HTTP keep alive exit");
    System.err.println("HTTP keep alive exit");
  }

}
