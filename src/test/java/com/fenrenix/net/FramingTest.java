package com.fenrenix.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** The framings of the connector's streams and the encodings of NXConnector. */
public class FramingTest {

  private static byte[] frame(int framing, String... messages) throws Exception {
    ByteArrayOutputStream raw = new ByteArrayOutputStream();
    NXConnectorOutputStream out = new NXConnectorOutputStream(raw, framing);
    for (String m : messages) out.write(m.getBytes(StandardCharsets.ISO_8859_1));
    return raw.toByteArray();
  }

  /** Feeds bytes to an input stream of the framing and collects the messages it announces (n expected). */
  private static List<String> unframe(int framing, byte[] wire, int n) throws Exception {
    List<String> got = new ArrayList<>();
    java.io.PipedOutputStream src = new java.io.PipedOutputStream();
    NXConnectorInputStream in = new NXConnectorInputStream(new java.io.PipedInputStream(src, wire.length + 1), framing);
    in.addNXAsynchronousListener(e -> {
      try {
        byte[] b = new byte[in.available()];
        if (b.length > 0) {
          in.read(b);
          synchronized (got) {
            got.add(new String(b, StandardCharsets.ISO_8859_1));
          }
        }
      } catch (java.io.IOException x) {
        // the end of the bytes closes the stream
      }
    });
    // the bytes go in once the listener is there
    src.write(wire);
    src.flush();
    for (int i = 0; i < 100 && got.size() < n; i++)
      Thread.sleep(50);
    Thread.sleep(100);
    synchronized (got) {
      return new ArrayList<>(got);
    }
  }

  @Test
  public void outputFramings() throws Exception {
    assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD, 0, 0, 0, 2, 'h', 'i', (byte) 0xAB, (byte) 0xCD, 0, 1, 0, 1, 'x'},
        frame(NXConnectorIDS.COMSOCK, "hi", "x"));
    assertArrayEquals(new byte[] {'h', 'i', 13, 10}, frame(NXConnectorIDS.NEWLINE, "hi"));
    assertArrayEquals(new byte[] {0x0B, 'h', 'i', 0x1C}, frame(NXConnectorIDS.HL7MLLP, "hi"));
    assertArrayEquals(new byte[] {'h', 'i', (byte) 0xFF, (byte) 0xEF}, frame(NXConnectorIDS.TELNET, "hi"));
    assertArrayEquals(new byte[] {'h', 'i'}, frame(NXConnectorIDS.NONE, "hi"));
    assertArrayEquals("an empty write sends no frame", new byte[0], frame(NXConnectorIDS.COMSOCK, ""));
    // a write longer than a COMSOCK length can hold goes out as two frames, 65535 and 4465 bytes
    byte[] big = frame(NXConnectorIDS.COMSOCK, "x".repeat(70000));
    assertEquals(70000 + 12, big.length);
    assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD, 0, 0, (byte) 0xFF, (byte) 0xFF}, java.util.Arrays.copyOf(big, 6));
    assertArrayEquals(new byte[] {(byte) 0xAB, (byte) 0xCD, 0, 1, 0x11, 0x71}, java.util.Arrays.copyOfRange(big, 65541, 65547));
  }

  @Test
  public void inputFramingsSplitTheMessages() throws Exception {
    for (int framing : new int[] {NXConnectorIDS.COMSOCK, NXConnectorIDS.NEWLINE, NXConnectorIDS.HL7MLLP, NXConnectorIDS.TELNET}) {
      assertEquals("framing " + framing, List.of("first", "second"), unframe(framing, frame(framing, "first", "second"), 2));
    }
    // MLLP frames as peers send them, each ended by FS and CR
    byte[] mllp = "\u000bfirst\u001c\r\u000bsecond\u001c\r".getBytes(StandardCharsets.ISO_8859_1);
    assertEquals(List.of("first", "second"), unframe(NXConnectorIDS.HL7MLLP, mllp, 2));
  }

  @Test
  public void comsockFrameWithAPartialTailWaitsForTheRest() throws Exception {
    byte[] wire = frame(NXConnectorIDS.COMSOCK, "whole", "cut");
    byte[] cut = java.util.Arrays.copyOf(wire, wire.length - 1);
    assertEquals(List.of("whole"), unframe(NXConnectorIDS.COMSOCK, cut, 1));
  }

  @Test
  public void encodings() throws Exception {
    NXConnector c = new NXConnector();
    c.setEncoding(NXConnectorIDS.LATIN1);
    assertArrayEquals(new byte[] {(byte) 0xE9}, c.encode("\u00e9"));
    assertEquals("\u00e9", c.encode(new byte[] {(byte) 0xE9}, 0, 1));
    c.setEncodingName("UTF-8");
    c.setEncoding(NXConnectorIDS.USERENCODING);
    assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9}, c.encode("\u00e9"));
    // the special encoding carries the two raw address bytes after ESC '"' unchanged
    c.setEncoding(NXConnectorIDS.SPECIALENCODING);
    byte[] b = c.encode("A\u001b\"\u00c1\u00ffZ");
    assertArrayEquals(new byte[] {'A', 27, '"', (byte) 0xC1, (byte) 0xFF, 'Z'}, b);
    assertEquals("A\u001b\"\u00c1\u00ffZ", c.encode(b, 0, b.length));
    assertEquals("an unknown encoding is refused", false, c.setEncoding(42));
    c.setLogging(true);
    assertEquals("also with logging on", false, c.setEncoding(42));
    // a connector is refused an unknown encoding id or charset with the bundle's message
    String unknown = java.util.ResourceBundle.getBundle("com.fenrenix.net.resources.NXConnectorBundle").getString("RES901");
    try {
      new NXConnector(null, null, null, "localhost", " ", 1, NXConnectorIDS.COMSOCK, 42, null, null);
      fail();
    } catch (java.io.IOException e) {
      assertEquals(unknown + " 42", e.getMessage());
    }
    try {
      new NXConnector(null, null, null, "localhost", " ", 1, NXConnectorIDS.COMSOCK, NXConnectorIDS.USERENCODING, "NO-SUCH-CHARSET", null);
      fail();
    } catch (java.io.IOException e) {
      assertEquals(unknown + " NO-SUCH-CHARSET", e.getMessage());
    }
  }

  @Test
  public void closeClosesTheConnectionsStream() throws Exception {
    java.util.concurrent.atomic.AtomicBoolean closed = new java.util.concurrent.atomic.AtomicBoolean();
    java.io.PipedInputStream line = new java.io.PipedInputStream(new java.io.PipedOutputStream()) {
      @Override
      public void close() throws java.io.IOException {
        closed.set(true);
        super.close();
      }
    };
    new NXConnectorInputStream(line, NXConnectorIDS.COMSOCK).close();
    assertTrue(closed.get());
  }
}
