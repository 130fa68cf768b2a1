/*
 * Wraps a socket, opened directly, through an HTTP tunnel or over SSL, in framed input and output
 * streams, and converts text to and from bytes under a selectable encoding. The constructors and
 * connect build ioDevice, then output and input over it with the current framing, then register
 * this object as the input's asynchronous listener. Each inbound event then flows through
 * onNXAsynchronousEvent and notifyReceive to every registered ConnectorListener. Read and write
 * failures disconnect, report onError and rethrow. The activeConnection flag is read by the
 * setters and getDialogState, and deserialization drops the socket state, so connect must be
 * called again afterwards.
 */
package com.fenrenix.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.TooManyListenersException;
import java.util.Vector;

public class NXConnector implements ConnectorService,NXAsynchronousListener,Serializable {

  /**
   * Supplies the localized error texts, looked up by key, that are passed to IOException and
   * notifyError.
   */
  private static final ResourceBundle res = ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle");
  /**
   * Shared instance used only to validate framing and encoding ids and to read their defaults.
   */
  private static final NXConnectorIDS id = new NXConnectorIDS();
  /**
   * A single space stands for an address that has not been set.
   */
  private String INetAddress = " ";
  /**
   * The single-space value means a direct connection, and setHTTPTunnel turns a blank tunnel into
   * this value.
   */
  private String HTTPTunnel = " ";
  /**
   * Starts as COMSOCK, the value getDefaultFraming returns.
   */
  private int FramingProtocol = id.getDefaultFraming();
  private int PortNumber = 0;
  /**
   * Starts as LATIN1, the value getDefaultEncoding returns.
   */
  private int Encoding = id.getDefaultEncoding();
  /**
   * Charset name used for USERENCODING when no encoder is set, and checked by setEncoding for both
   * user and special encodings.
   */
  private String encodingName = null;
  /**
   * When non-null it replaces the encodingName charset for USERENCODING in both encode directions.
   */
  private Encoder encoder = null;
  private Object Reserved = null;
  /**
   * Package-visible flag mirrored into log by setLogging, and gating most error logging here.
   */
  boolean Logging = false;
  private boolean ToDisk = false;
  /**
   * The socket and both streams are transient, so readObject resets them and a restored connector
   * starts disconnected.
   */
  transient private Socket ioDevice;
  transient private NXConnectorInputStream input;
  transient private NXConnectorOutputStream output;
  transient protected boolean activeConnection = false;
  /**
   * Listeners are kept in registration order, and each notify method dispatches over a clone of
   * this vector.
   */
  transient Vector nxconnectorListeners = new Vector();
  /**
   * Built with the Logging and ToDisk values in place when fields are initialized, so later
   * changes reach it only through the setters.
   */
  public transient EnterpriseObjectsLogging log = new EnterpriseObjectsLogging(this,Logging,ToDisk);
  transient String logFileName = null;
  transient boolean ssl = false;

  public NXConnector() {
  }

  /**
   * Opens the connection at once, using the socket's own streams and the encoder defaults.
   */
  public NXConnector(String hostAddress, String httpTunnel, int portNumber, int framingProtocol, int encoding) throws IOException {
    this(null, null, null, hostAddress, httpTunnel, portNumber, framingProtocol, encoding, null, null);
  }

  public NXConnector(Socket iodevice, OutputStream out, InputStream in, 
                     String hostAddress, String httpTunnel, int portNumber, 
                     int framingProtocol, int encoding) throws IOException {
    this(iodevice, out, in, hostAddress, httpTunnel, portNumber, framingProtocol, encoding, null, null);
  }

  /**
   * Validates framing before encoding, so an invalid framing id throws before the encoding is
   * checked. With iodevice given, the host name and port are read back from that socket and the
   * address and port arguments are ignored. Non-null out or in streams replace the socket's
   * streams. The flag is set true here without firing onConnect, unlike connect.
   */
  public NXConnector(Socket iodevice, OutputStream out, InputStream in, 
                     String hostAddress, String httpTunnel, int portNumber, 
                     int framingProtocol, int encoding, String encodingName, Encoder encoder) throws IOException {
    INetAddress = hostAddress;
    HTTPTunnel = httpTunnel;
    PortNumber = portNumber;
    this.encodingName = encodingName;
    this.encoder = encoder;
    if (!id.isValidFraming(framingProtocol))
      throw new IOException(res.getString("RES900"));
    FramingProtocol = framingProtocol;
    Encoding = encoding;
    if (!id.isValidEncoding(encoding) && 
        encoding != id.USERENCODING && 
        encoding != id.SPECIALENCODING)
      throw new IOException(res.getString("RES901") + " " + encoding);
    // A user or special encoding without an encoder needs a charset name the runtime accepts.
    // Encoding a short sample string shows whether it does, and failure rejects the construction.
    if ((encoding == id.USERENCODING) || 
        (encoding == id.SPECIALENCODING)) {
      if (encoder == null) {
        try {
            "abc".getBytes(encodingName);
        } catch (UnsupportedEncodingException x) {
            throw new IOException(res.getString("RES901") + " " + encodingName);
        }
      }
    }
    if (iodevice == null) {
        // Uses the tunnel when it is anything other than the single-space placeholder. The length
        // test adds nothing, because a value longer than 7 characters can never equal " ".
        // A null tunnel is a direct connection too.
        if (HTTPTunnel != null && (!HTTPTunnel.equals(" ") | (HTTPTunnel.length() > 7))) {
            ioDevice = new HTTPSocket(INetAddress, PortNumber, HTTPTunnel);
        } else {
            ioDevice = ConnectionOpener.getSocket(INetAddress, PortNumber);
        }
    } else {
      // Address and port are taken from the supplied socket's remote end, so the getters report
      // the real peer.
      ioDevice = iodevice;
      INetAddress = iodevice.getInetAddress().getHostName();
      PortNumber = iodevice.getPort();
    }
    if (out == null) {
        output = new NXConnectorOutputStream(ioDevice.getOutputStream(), FramingProtocol);
    } else {
        output = new NXConnectorOutputStream(out, FramingProtocol);
    }
    if (in == null) {
        input = new NXConnectorInputStream(ioDevice.getInputStream(), FramingProtocol);
    } else {
        input = new NXConnectorInputStream(in, FramingProtocol);
    }
    activeConnection = true;         
    // A TooManyListenersException is swallowed, so construction still succeeds.
    try {
        input.addNXAsynchronousListener(this);
    } catch (TooManyListenersException ex) {
    }
  }

  public String getVersion() {
    return "1.0";
  }

  /**
   * Null or unchanged values are ignored. While connected, listeners get onError but the address
   * still changes, and it takes effect at the next connect.
   */
  public synchronized void setINetAddress(String inetAddress) {
    if (INetAddress.equals(inetAddress)||(inetAddress==null)) return;
    if (isConnected())
      notifyError(res.getString("RES917"));
    INetAddress = inetAddress;
    return;
  }

  public String getINetAddress() {
    return INetAddress;
  }

  /**
   * The parameter shadows the field, hence this.HTTPTunnel below. A blank or whitespace-only
   * tunnel such as "   " trims to "" and becomes " ", which means a direct connection.
   */
  public synchronized void setHTTPTunnel(String HTTPTunnel) {
    if (HTTPTunnel==null) return;
    HTTPTunnel = HTTPTunnel.trim();
    if (HTTPTunnel.equals("")) HTTPTunnel = " ";
    if (this.HTTPTunnel.equals(HTTPTunnel)||(HTTPTunnel==null)) return;
    if (isConnected())
      notifyError(res.getString("RES917"));
    this.HTTPTunnel = HTTPTunnel;
    return;
  }

  public boolean isSSL() {return ssl;}
  
  public String getHTTPTunnel() {
    return HTTPTunnel;
  }

  /**
   * Values below 1, such as 0 or -5, are ignored silently.
   */
  public synchronized void setPortNumber(int portNumber) {
    if (portNumber < 1) return;
    if (PortNumber == portNumber) return;
    if (isConnected())
      notifyError(res.getString("RES902"));
    PortNumber = portNumber;
    return;
  }

  public int getPortNumber() {
    return PortNumber;
  }

  /**
   * An invalid id throws before anything changes. While connected, both live streams switch
   * framing immediately, before the field is updated.
   */
  public synchronized void setFramingProtocol(int framingProtocol) throws IOException {
    if (!id.isValidFraming(framingProtocol))
      throw new IOException(res.getString("RES900"));
    if (FramingProtocol == framingProtocol)
      return;
    if (isConnected()) {
      input.setFramingProtocol(framingProtocol);
      output.setFramingProtocol(framingProtocol);
    }
    FramingProtocol = framingProtocol;
    return;
  }

  public int getFramingProtocol() {
    return FramingProtocol;
  }

  /**
   * Reports a rejected id by returning false instead of throwing, and logs it only when Logging is
   * on. The user and special encodings expect encodingName to be non-null. With an empty name they
   * fall back to DEFAULT and still return true: setEncoding(6) with encodingName "" leaves
   * Encoding at 1.
   */
  public synchronized boolean setEncoding(int encoding) {
    if (!id.isValidEncoding(encoding) && 
        encoding != id.USERENCODING && 
        encoding != id.SPECIALENCODING) {
      if (Logging) {
          log.logIt(res.getString("RES901") + " " + encoding);
      }
      return false;
    }
    if ((encoding == id.USERENCODING) || 
        (encoding == id.SPECIALENCODING)) {
      if (encodingName.equals("")) {
        Encoding = id.DEFAULT;
        return true;
      }        
      if (encoder == null) {
        try {
            "abc".getBytes(encodingName);
        } catch (UnsupportedEncodingException x) {
            if (Logging)
                log.logIt(res.getString("RES901") + " " + encodingName);
            return false;
        }
      }
    }
    Encoding = encoding;
    return true;
  }

  public int getEncoding() {
    return Encoding;
  }

  public synchronized void setEncoder(Encoder encoder)   {
    this.encoder = encoder;
  }

  public Encoder getEncoder()   {
    return encoder;
  }

  public synchronized void setEncodingName(String name)   {
    encodingName = name;
  }

  public synchronized String getEncodingName()   {
    return encodingName;
  }

  /**
   * Kept here and also pushed into log so getLogFileName can answer without asking the logger.
   */
  public synchronized void setLogFileName(String name) {
    logFileName = name;
    log.setLogFileName(name);
    return;
  }
  public synchronized String getLogFileName() {
    return logFileName;
  }

  public void setLogging(boolean startlog) {
    Logging = startlog;
    log.setLogging(startlog);
    return;
  }
  public boolean getLogging() {
    return Logging;
  }

  public synchronized void setToDisk(boolean toDisk) {
    ToDisk = toDisk;
    log.setToDisk(ToDisk);
    return;
  }

  public boolean getToDisk() {
    return ToDisk;
  }


  public synchronized void setReserved(Object reserved) {
    Reserved = reserved;
  }

  public Object getReserved() {
    return Reserved;
  }

  /**
   * Duplicates are not checked, so a listener added twice is called twice per event.
   */
  public synchronized void addConnectorListener(ConnectorListener client) {
    nxconnectorListeners.addElement(client);
  }

  public synchronized void removeConnectorListener(ConnectorListener client) {
    nxconnectorListeners.removeElement(client);
  }

  /**
   * Clones the listener list under the lock and calls onConnect on the snapshot. A listener that
   * adds or removes listeners during dispatch does not change the round in progress.
   */
  void notifyConnection() {
    ConnectEvent event;
    int i = 0;
    Vector nxl;
    synchronized(this) {
      event = new ConnectEvent(this);
      nxl = (Vector) nxconnectorListeners.clone();
    }
    ConnectorListener l;
    while (i < nxl.size()) {
      l = (ConnectorListener)nxl.elementAt(i);
      l.onConnect(event);
      i++;
    }
  }

  void notifyDisconnection() {
    DisconnectEvent event;
    int i = 0;
    Vector nxl;
    synchronized(this) {
      event = new DisconnectEvent(this);
      nxl = (Vector) nxconnectorListeners.clone();
    }
    ConnectorListener l;
    while (i < nxl.size()) {
      l = (ConnectorListener)nxl.elementAt(i);
      l.onDisconnect(event);
      i++;
    }
  }

  void notifyReceive() {
    log.logIt("Notify receive connector enter");
    ReceiveEvent event;
    int i = 0;
    Vector nxl;
    synchronized(this) {
      event = new ReceiveEvent(this);
      nxl = (Vector) nxconnectorListeners.clone();
    }
    ConnectorListener l;
    while (i < nxl.size()) {
      l = (ConnectorListener)nxl.elementAt(i);
          log.logIt("Notify receive connecter call user");
          l.onReceive(event);
          log.logIt("Notify receive connecter call user return");
      i++;
    }
  }

  /**
   * A null message is dropped before anything is logged or dispatched.
   */
  void notifyError(String lastError) {
    if (lastError==null) return;
    ErrorEvent event;
    int i = 0;
    Vector nxl;
    synchronized(this) {
      if (Logging)
        log.logIt(lastError);
      event = new ErrorEvent(this, lastError);
      nxl = (Vector) nxconnectorListeners.clone();
    }
    ConnectorListener l;
    while (i < nxl.size()) {
      l = (ConnectorListener)nxl.elementAt(i);
      l.onError(event);
      i++;
    }
  }

  public synchronized void connect() throws IOException {
    connect(false);
  }
  
  /**
   * Records the ssl choice, then disconnect closes any previous streams and fires onDisconnect if
   * a connection was active. setEncoding re-applies the current id, which can change a user
   * encoding with an empty name to DEFAULT. A tunnel takes precedence, and ssl is not used on that
   * path. Any Throwable clears the flag, reaches listeners as onError, and is rethrown as an
   * IOException carrying its text.
   */
  public synchronized void connect(boolean ssl) throws IOException {
    this.ssl = ssl;
    disconnect();
    try {
        setEncoding(Encoding);
        // A null tunnel is a direct connection too.
        if (HTTPTunnel != null && (!HTTPTunnel.equals(" ") | (HTTPTunnel.length() > 7))) {
          log.logIt("Now create HTTPSocket for " + HTTPTunnel);
          ioDevice = new HTTPSocket(INetAddress, PortNumber, HTTPTunnel);
          output = new NXConnectorOutputStream(ioDevice.getOutputStream(), FramingProtocol);
          input = new NXConnectorInputStream(ioDevice.getInputStream(), FramingProtocol);
          ((HTTPOutputStream)ioDevice.getOutputStream()).setInputStream(input);
        } else {
            if (ssl) {
                ioDevice = ConnectionOpener.getSecureSocket(INetAddress, PortNumber);
            } else {
                ioDevice = ConnectionOpener.getSocket(INetAddress, PortNumber);
            }
            output = new NXConnectorOutputStream(ioDevice.getOutputStream(), FramingProtocol);
            input = new NXConnectorInputStream(ioDevice.getInputStream(), FramingProtocol);
        }  
        try {
            input.addNXAsynchronousListener(this);
        } catch (TooManyListenersException ex) {
        }
        activeConnection = true;
        notifyConnection();
    } catch (Throwable e) {
        activeConnection = false;
        notifyError(e.toString());
        throw new IOException(e.toString());
    }
  }

  /**
   * Each close has its own try, so a failure in one does not skip the others. onDisconnect fires
   * only when the flag was set, so a second disconnect is silent. The references stay in place
   * until the next connect replaces them.
   */
  public synchronized void disconnect() throws IOException {
    try {
        if (input != null) {
            input.close();
        }
    } catch (IOException e) {
    }
    try {
        if (output != null) {
            output.close();
        }
    } catch (IOException e) {
    }
    try {
        if (ioDevice != null) {
            ioDevice.close();
        }
    } catch (IOException e) {
    }
    if (activeConnection) {
      activeConnection = false;
      notifyDisconnection();
    }
  }

  public boolean isConnected() {
    return activeConnection;
  }

  public int getDialogState() {
    if (!activeConnection) return DIALOG_CLOSED;
    return DIALOG_OPEN;
  }

  /**
   * Like the read methods, a failure disconnects first, then reports onError, then rethrows the
   * same exception.
   */
  public int available() throws IOException {
    try {
        return input.available();
    } catch (IOException e) {
        disconnect();
        notifyError(e.toString());
        throw e;
    }
  }

  /**
   * Null text writes nothing. Otherwise the bytes come from encode, which yields an empty array on
   * a conversion error.
   */
  public void setText(String userdata) throws IOException {
    if (userdata==null) return;
    write(encode(userdata));
    return;
  }

  /**
   * Sizes the buffer to the bytes available now and decodes only the count that read returns.
   */
  public synchronized String getText() throws IOException {
    byte[] data = new byte[input.available()];
    int len = read(data);
    return encode(data,0,len);
  }

  /**
   * Chooses the charset from Encoding. NONE and UNICODE both use the "Unicode" charset, which in
   * Java writes a byte-order mark first. Conversion errors are reported through notifyError and
   * leave the empty array as the result. An id with no case also returns it.
   */
  byte[] encode(String source) {
    byte[] encoded = new byte[0];
    
    try {
        switch (Encoding) {
        case NXConnectorIDS.NONE : 
            encoded = source.getBytes("Unicode");
            break;
        case NXConnectorIDS.DEFAULT : 
            encoded = source.getBytes();
            break;
        case NXConnectorIDS.UNICODE : 
            encoded = source.getBytes("Unicode");
            break;
        case NXConnectorIDS.LATIN1 : 
            encoded = source.getBytes("Latin1");
            break;
        case NXConnectorIDS.SHIFTJIS : 
            encoded = source.getBytes("SJIS");
            break;
        case NXConnectorIDS.MS932 : 
            encoded = source.getBytes("MS932");
            break;
        case NXConnectorIDS.USERENCODING :
            if (encoder == null) {
                encoded = source.getBytes(encodingName);
            } else {
                encoded = encoder.encode(source);
            }
            break;
        case NXConnectorIDS.SPECIALENCODING :
            encoded = getStandardByteArray(source);
            break;
        }
    } catch (java.lang.StringIndexOutOfBoundsException e) {
        notifyError(e.toString());
    } catch (UnsupportedEncodingException e) {
        notifyError(e.toString());
    } catch (Exception e) {
        notifyError(e.toString());
    }
    return encoded;
  }

  /**
   * Mirrors encode(String) for decoding: the same id picks the charset, errors go to notifyError,
   * and the result is then "".
   */
  String encode(byte[] source,int offset,int len) {
    String encoded = "";

    try {
        switch (Encoding) {
        case NXConnectorIDS.NONE : 
            encoded = new String(source,offset,len,"Unicode");
            break;
        case NXConnectorIDS.DEFAULT : 
            encoded = new String(source,offset,len);
            break;
        case NXConnectorIDS.UNICODE : 
            encoded = new String(source,offset,len,"Unicode");
            break;
        case NXConnectorIDS.LATIN1 : 
            encoded = new String(source,offset,len,"Latin1");
            break;
        case NXConnectorIDS.SHIFTJIS : 
            encoded = new String(source,offset,len,"SJIS");
            break;
        case NXConnectorIDS.MS932 : 
            encoded = new String(source,offset,len,"MS932");
            break;
        case NXConnectorIDS.USERENCODING :
            if (encoder == null) {
                encoded = new String(source,offset,len,encodingName);
            } else {
                encoded = encoder.encode(source,offset,len);
            }
            break;
        case NXConnectorIDS.SPECIALENCODING :
            encoded = getStandardString(source,offset,len);
            break;
        }
    } catch (UnsupportedEncodingException e) {
        notifyError(e.toString());
    } catch (Exception e) {
        notifyError(e.toString());
    }
    return encoded;
  }

  /**
   * The read methods are synchronized on the connector, while the write methods are not.
   */
  public synchronized int read() throws IOException {
    try {
        return input.read();
    } catch (IOException e) {
        disconnect();
        notifyError(e.toString());
        throw e;
    }
  }

  public synchronized int read(byte[] data) throws IOException {
    try {
        return input.read(data);
    } catch (IOException e) {
        disconnect();
        notifyError(e.toString());
        throw e;
    }
  }

  public synchronized int read(byte[] dest,int offset,int len) throws IOException {
    try {
        return input.read(dest,offset,len);
    } catch (IOException e) {
        disconnect();
        notifyError(e.toString());
        throw e;
    }
  }

  /**
   * Package-private delegates to the input stream's readCont, with the same disconnect-and-report
   * handling on failure.
   */
  synchronized int readCont(byte[] dest,int offset,int len) throws IOException {
    try {
        return input.readCont(dest,offset,len);
    } catch (IOException e) {
        disconnect();
        notifyError(e.toString());
        throw e;
    }
  }

  synchronized void consume() throws IOException {
    try {
        input.consume();
    } catch (IOException e) {
        disconnect();
        notifyError(e.toString());
        throw e;
    }
  }


  /**
   * Write failures are logged with a program dump before the connector disconnects, reports
   * onError and rethrows.
   */
  public void write(int sourcebyte) throws IOException {
    try {
        output.write(sourcebyte);
    } catch (IOException e) {
        log.logIt(e.toString());
        log.programDump();
        disconnect();
        notifyError(e.toString());
        throw e;
    }
  }

  public void write(byte[] source) throws IOException {
    try {
        output.write(source);
    } catch (IOException e) {
        log.logIt(e.toString());
        log.programDump();
        disconnect();
        notifyError(e.toString());
        throw e;
    }
  }

  public void write(byte[] source,int offset,int len) throws IOException {
    try {
        output.write(source,offset,len);
    } catch (IOException e) {
        log.logIt(e.toString());
        log.programDump();
        disconnect();
        notifyError(e.toString());
        throw e;
    }
  }

  /**
   * Returns null after reporting onError when not connected. Callers must check the result.
   */
  public InputStream getInboundConnection() throws IOException {
    if (!isConnected()) {
        notifyError(res.getString("RES904"));
        return null;
    }
    return input.getInputStream();
  }

  public OutputStream getOutboundConnection() throws IOException {
    if (!isConnected()) {
        notifyError(res.getString("RES904"));
        return null;
    }
    return output.getOutputStream();
  }

  /**
   * Needs an existing input stream, so the connector must already have been constructed with a
   * connection or connected.
   */
  public void suspend() {
    input.suspend();
  }

  public void resume() {
    input.resume();
  }

  private void stop() {
    input.stop();
  }

  private void start() {
    input.start();
  }

  /**
   * The event's contents are not used. Each asynchronous event from the input stream becomes one
   * ReceiveEvent for all listeners.
   */
  public void onNXAsynchronousEvent(NXAsynchronousEvent event) {
    notifyReceive();
  }

  /**
   * Writes only the non-transient fields. The default mechanism requires encoder and Reserved,
   * when set, to be serializable.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    System.out.println("Serialize write NXConnector");
    out.defaultWriteObject();
  }
    
  /**
   * Restores the transient state to a disconnected one. Logging is forced off whatever was saved,
   * the listener list starts empty, and a new logger is built. ssl and logFileName come back as
   * false and null.
   */
  private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException {
      try {
        System.out.println("Serialize read NXConnector");
        in.defaultReadObject();
        Logging = false;
        ioDevice = null;
        input = null;
        output = null;
        activeConnection = false;
        nxconnectorListeners = new Vector();
        log = new EnterpriseObjectsLogging(this,Logging,ToDisk);
      } catch (Exception e) {
          System.out.println("Exception during reading NXConnector Serializable object" + e.toString());
          e.printStackTrace();
          throw new IOException(e.toString());
      }
    
  }

  protected void finalize() throws Throwable {
    log.logIt("Finalize");
    super.finalize();
  }
    
  private byte[] getStandardByteArray(String source) {
    int len = source.length();
    byte[] result = new byte[len];
    int i;
    for (i=0; i < len-3; i++) {
      char c = source.charAt(i);
      result[i] = (byte)c;
      if (c == 27) {
        c = source.charAt(i+1);
        if (c == '\"') {
          result[i+1] = (byte)c;
          short r1 = (short)source.charAt(i+2);
          short r2 = (short)source.charAt(i+3);
          result[i+2] |= r1;
          result[i+3] |= r2;
          i += 3;
        }
      }
    }
    for (int j=i;j<len;j++) {
      result[j] = (byte)source.charAt(j);
    }
    return result;
  }
    
  /**
   * Decodes byte by byte as ASCII. After ESC and a double quote (34), those two bytes stay ASCII
   * and the next two become chars through getChar. For example, {27, 34, 0xC8, 0x41} gives ESC,
   * '"', char 200 and 'A'. The trailing bytes from i onward are decoded in one call, and any
   * exception returns a fixed message instead of throwing.
   */
  private String getStandardString(byte[] source,int offset,int len) {
    StringBuffer sb = new StringBuffer();
    int i;
    try {
        for (i=0; i < len-3; i++) {
          byte c = source[offset + i];
          if (c == 27) {
            byte c2 = source[offset + i + 1];
            if (c2 == 34) {
              byte c3 = source[offset + i + 2];
              byte c4 = source[offset + i + 3];
              String s = new String(source,offset + i,2,"ASCII");
              sb.append(s);
              s = ""+getChar(c3)+getChar(c4);
              sb.append(s);
              i += 3;
            } else {
              String s = new String(source,offset + i,1,"ASCII");
              sb.append(s);
            }
          } else {
            String s = new String(source,offset + i,1,"ASCII");
            sb.append(s);
          }
        }
        String s = new String(source,offset+i,len-i,"ASCII");
        sb.append(s);
    } catch (Exception e) {
        return "Unsupported character set";
    }
    return sb.toString();
  }
    
  /**
   * Masks the byte into two hex digits and parses them back, giving its unsigned value 0-255. For
   * example, (byte)0xC8 becomes "C8", then 200.
   */
  private char getChar(byte b) {
    String[] hex = {"0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F"};
    String s = "";
    s = s + hex[(b&0xF0)>>>4] + hex[b&0x0F];
    int i = Integer.parseInt(s,16);
    return (char)i;
  }

}
