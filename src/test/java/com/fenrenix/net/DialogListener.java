/*
 * Turns each listener callback into a string on a blocking queue, so a test can read the events in
 * order through next; a receive event also reads the source's text, and a failed read is queued as
 * an error string.
 */
package com.fenrenix.net;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helper: records what a TerminalService reports to its listener. */
public class DialogListener implements ConnectorListener {
  public final BlockingQueue<String> events = new LinkedBlockingQueue<>();

  public void onConnect(ConnectEvent evt) {
    events.add("connect");
  }

  public void onDisconnect(DisconnectEvent evt) {
    events.add("disconnect");
  }

  public void onReceive(ReceiveEvent evt) {
    try {
      events.add("receive:" + ((TerminalService) evt.getSource()).getText());
    } catch (java.io.IOException e) {
      events.add("error:" + e);
    }
  }

  public void onError(ErrorEvent evt) {
    events.add("error:" + evt);
  }

  /** The next event, waiting up to ten seconds. */
  public String next() throws InterruptedException {
    String e = events.poll(10, TimeUnit.SECONDS);
    // poll returns null when ten seconds pass with no event, so the caller sees the string timeout
    // instead of null.
    return e == null ? "timeout" : e;
  }
}
