package com.fenrenix.net;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ResourceBundle;

public class NXConnectorOutputStream
    extends OutputStream
{
  private static final ResourceBundle res;
  static
  {
    res = ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle");
  }

  private EnterpriseObjectsLogging log = new EnterpriseObjectsLogging(this);

  /**
   * Header generator
   */
  private NXConnectorIDS id = new NXConnectorIDS();

  /**
   * framing protocol
   */
  private int framingProtocol = id.getDefaultFraming();

  /**
   * This is the NXConnector socket output stream
   */
  private OutputStream output;

  /**
   * This constructor leaves the output stream null, so any write or flush will fail until a stream
   * is provided.
   */
  public NXConnectorOutputStream()
  {
  }

  public NXConnectorOutputStream(OutputStream os) throws IOException
  {
    if (os instanceof OutputStream)
    {
      output = os;
    }
    else
    {
      throw new IOException(res.getString("RES909")); // Not an OutputStream
    }
  }

  public NXConnectorOutputStream(OutputStream os, int framing) throws IOException
  {
    if (id.isValidFraming(framing))
    {
      framingProtocol = framing;
    }
    else
    {
      throw new IOException(res.getString("RES900")); // Not a valid framing
    }

    if (os instanceof OutputStream)
    {
      output = os;
    }
    else
    {
      throw new IOException(res.getString("RES909")); // Not an OutputStream
    }
  }

  public String getVersion()
  {
    return "1.0";
  }

  public void setFramingProtocol(int framing)
  {
    // Unlike the two-argument constructor, this setter does not check the value with
    // isValidFraming.
    framingProtocol = framing;
  }

  /**
   * frameIt
   *
   * @param rawbuffer byte[] - buffer to frame with the current protocol framing chosen.
   * @param off int - offset into the rawbuffer
   * @param count int - amount of bytes to frame
   * @return byte[] - framed buffer for sending to the remote host
   */
  private byte[] frameIt(byte[] rawbuffer, int off, int count)
  {
    // An unrecognised framing value falls through every case and yields an empty array, so write
    // sends nothing for it.
    byte[] buffer = new byte[0];

    switch (framingProtocol)
    {
      // fall through
      case NXConnectorIDS.NONE:
      case NXConnectorIDS.NETBIOS:
        buffer = new byte[count];
        System.arraycopy(rawbuffer, off, buffer, 0, count);
        break;
      case NXConnectorIDS.NEWLINE:
        buffer = new byte[count + 2];
        System.arraycopy(rawbuffer, off, buffer, 0, count);
        buffer[count] = id.CARRIAGERETURN;
        buffer[count + 1] = id.LINEFEED;
        break;
      case NXConnectorIDS.HL7MLLP:
        buffer = new byte[count + 2];
        buffer[0] = id.STARTBLOCK;
        System.arraycopy(rawbuffer, off, buffer, 1, count);
        buffer[count + 1] = id.ENDBLOCK;
        break;
      case NXConnectorIDS.COMSOCK:
      {
        // Header bytes sit at the offsets given by NXConnectorIDS, and the payload follows them
        // starting at COMSOCKHEADERLEN.
        buffer = new byte[count + id.COMSOCKHEADERLEN];

        // Integrity check bytes
        buffer[id.INTEGRITYCHECK] = id.INTEGRITYCHECKTAG[0];
        buffer[id.INTEGRITYCHECK + 1] = id.INTEGRITYCHECKTAG[1];

        // 2 bytes for the sequence number to determine if the message arrived in order
        buffer[id.BUFSEQHBYTE] = (byte) (id.bufferSequenceNumber >>> 8);
        buffer[id.BUFSEQLBYTE] = (byte) (id.bufferSequenceNumber >>> 0);

        // 2 bytes for the size a byte array can be up to 65K, int = 4 bytes, short = 2 bytes
        buffer[id.BLOCKHBYTE] = (byte) (count >>> 8);
        // write hands on at most 65535 bytes a frame, so the two bytes hold the whole count.
        buffer[id.BLOCKLBYTE] = (byte) (count >>> 0);

        // Framed buffer to output stream
        System.arraycopy(rawbuffer, off, buffer, id.COMSOCKHEADERLEN, count);
        // The counter lives in the NXConnectorIDS instance owned by this stream, so each stream
        // numbers its own frames starting from that object's value.
        id.bufferSequenceNumber++;
        // Keeps the sequence within the two header bytes, so 65535 is followed by 0.
        if (id.bufferSequenceNumber > 65535)
        {
          id.bufferSequenceNumber = 0;
        }
      }
      break;
      case NXConnectorIDS.TELNET:
        // data followed by the two trailer bytes 0xFF 0xEF
        buffer = new byte[count + 2];
        System.arraycopy(rawbuffer, off, buffer, 0, count);
        buffer[count] = id.IAC;
        buffer[count + 1] = id.EOR;
        break;
    }
    return buffer;
  }

  /**
   * getOutputStream
   *
   * @return NXConnectorOutputStreams
   */
  public OutputStream getOutputStream() throws IOException
  {
    return this;
  }

  /**
   * Write a byte to the output stream.
   * @param b int
   * @throws IOException
   */
  public void write(int b) throws IOException
  {
    byte bbuf[] = new byte[1];

    bbuf[0] = (byte) (b & 0xFF);
    write(bbuf, 0, 1);
  }

  /**
   * Write an array of bytes to the output stream.
   * @param b byte[]
   * @throws IOException
   */
  public void write(byte[] b) throws IOException
  {
    write(b, 0, b.length);
  }

  /**
   * Write a subarray of bytes to the output stream.
   * @param b byte[]
   * @param off int
   * @param len int
   * @throws IOException
   */
  public void write(byte[] b, int off, int len) throws IOException
  {
    // Returning early keeps an empty write from producing a frame that holds only framing bytes,
    // such as a bare header or trailer.
    if (len == 0)
    {
      return;
    }

    // A COMSOCK header holds a 16-bit length, so a longer write goes out as several frames.
    if (framingProtocol == NXConnectorIDS.COMSOCK && len > 0xFFFF)
    {
      write(b, off, 0xFFFF);
      write(b, off + 0xFFFF, len - 0xFFFF);
      return;
    }

    // frame it & send it
    byte[] data = frameIt(b, off, len);
    output.write(data, 0, data.length);
    // force the write through
    output.flush();
    log.logIt("Write ->", data, 0, data.length);
  }

  /**
   * flush
   * @throws IOException
   */
  public void flush() throws IOException
  {
    output.flush();
  }

  /**
   * close
   * @throws IOException
   */
  public void close() throws IOException
  {
    try
    {
      flush();
    }
    catch (IOException ie)
    {
      // don't care if we could not flush the output
    }
    // The underlying stream is left open here; only a flush is attempted before logging.
    log.logIt(res.getString("RES906"));
  }
}
