package com.fenrenix.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This declares the services provided by the connector. It is implemented
 * by the connector component.
 *
 * @see com.fenrenix.net.ConnectorListener
 */

public interface ConnectorService {
  /**
   * Dialog states returned by getDialogState; a dialog moves through these values between closed
   * and open.
   */
  public static final int DIALOG_CLOSED = 0;
  public static final int DIALOG_PENDING = 1;
  public static final int DIALOG_OPENING = 2;
  public static final int DIALOG_OPEN = 3;
  public static final int DIALOG_CLOSING = 4;

   /**
   * This returns the version number of the Fenrenix Enterprise Objects used
   */
  public String getVersion();

  /**
   *  This sets any reserved variables
   */
  public void setReserved(Object s);

  /**
   * This returns the reserved variables
   */
  public Object getReserved();

  // Listener interfaces
  // ------------------------------------------------------------------
  /**
   * This registers a listener.
   * @param cl A ConnectorListener instance.
   */
  public void addConnectorListener(ConnectorListener cl);

  /**
   * This unregisters a listener.
   * @param cl A ConnectorListener instance.
   */
  public void removeConnectorListener(ConnectorListener cl);

  // Connect, disconnect and state
  // ------------------------------------------------------------------
  /**
   * This connects the Connector to the host stream and
   * fires then a ConnectEvent.
   *
   * @throws <code>IOException</code> when a connexion cannot be established with the host.
   */
  public void connect()
    throws java.io.IOException;

  /**
   * This disconnects the Connector from the host input stream and
   * fires then a DisconnectEvent.
   *
   * @throws <code>IOException</code> when the disconnection cannot be established.
   */
  public void disconnect()
    throws java.io.IOException;

  /** 
   * This polls the connectivity between the client and the host. 
   */
  public boolean isConnected();

 /** 
   * This returns the state of the dialog: DIALOG_CLOSED, DIALOG_PENDING, DIALOG_OPENING, DIALOG_OPEN, DIALOG_CLOSING
  */
  public int getDialogState();

  // Streams
  // ------------------------------------------------------------------
  /**
   * This returns the number of bytes available for reading in the message buffer.
   * @return The buffered bytes.
   * @exception IOException if an I/O error occurs.
   */
  public int available() throws IOException;


  /**
   * This sets the text of the textfield in event driven mode
   * @param str A <code>String</code> that describes the new text of the textfield
   */
  public void setText(String str)
  throws java.io.IOException;
  
  /**
   * This gets the text of the textfield in event driven mode
   * @return The result is a <code>String</code> that describes the new text of the textfield
   * @throws <code>IOException</code> when the method fails
   */
  public String getText()
    throws java.io.IOException;

  /**
   * This reads a character from the input stream when in non-event listener mode.
   * When no character is available to read the method blocks until
   * a character arrives.
   *
   * @return The character read. If the connector was disconnected,
   * then -1 is returned.
   * @throws <code>IOException</code> when an I/O error occurs.
   */
  public int read()
    throws java.io.IOException;

  /**
   * This reads <code>b.length</code> bytes from the input stream when in non-event listener mode.
   * When at least <code>b.length</code> bytes are available to read then the method blocks until
   * they arrive.
   *
   * @return The characters read. If the connector was disconnected,
   * then -1 is returned.
   * @throws <code>IOException</code> when an I/O error occurs.
   */
  public int read(byte b[])
    throws java.io.IOException;

  /**
   * This reads characters from the input stream when in non-event listener mode.
   * The read blocks until the character arrives.
   * If <code>b.length</code> is zero, then no bytes are read and 0 is returned;
   * otherwise, there is an attempt to read at least one byte.
   * If no byte is available because the sockets has been closed,
   * the value -1 is returned; otherwise, at least one byte is read and
   * stored into <code>b</code>.
   * The first byte read is stored into element <code>b[0]</code>,
   * the next one into <code>b[1]</code>, and so on.
   * The number of bytes read is, at most, equal to <code>b.length</code>.
   * Let <i>k</i> be the number of bytes actually read; these bytes
   * will be stored in elements <code>b[0]</code> through
   * <code>b[</code><i>k</i><code>-1]</code>,
   * leaving elements <code>b[</code><i>k</i><code>]</code> through
   * <code>b[b.length-1]</code> unaffected.
   *
   * <p> The <code>read(b)</code> method for class <code>InputStream</code>
   * has the same effect as: <pre><code> read(b, 0, b.length) </code></pre>
   *
   * @param      b   the buffer into which the data is read.
   * @param      offset   the start offset of the data.
   * @param      len   the maximum number of bytes read.
   * @return     the total number of bytes read into the buffer, or
   *             <code>-1</code> if there is no more data because the
   *             socket has disconnected.
   * @exception  IOException  if an I/O error occurs.
   * @see        java.io.InputStream#read()
   */
  public int read(byte b[], int offset, int len)
    throws java.io.IOException;
 
  /**
   * This writes an int to the output stream.
   */
  public void write(int i)
    throws java.io.IOException;
  
   /**
   * This writes a byte string to output stream.
   * This has the same effect as: <pre><code> write(b,0,b.length)</code> </pre>
   */
  public void write(byte[] b)
    throws java.io.IOException;

  /**
   * This writes a byte string to the output stream.
   */
  public void write(byte b[], int offset, int len)
   throws java.io.IOException;

   /** This returns an input stream
    * This input stream host allows to read data but not to write data
   * 
    */
    public InputStream getInboundConnection()
    throws java.io.IOException; 

   /** This returns an output stream
    * This output stream host allows to write data but not to read data
   * 
    */
    public OutputStream getOutboundConnection()
    throws java.io.IOException; 

}
