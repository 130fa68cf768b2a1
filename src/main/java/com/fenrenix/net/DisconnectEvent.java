package com.fenrenix.net;

import java.util.EventObject;

/**
 * This event notifies the developer's application that the Connector
 * service has disconnected from the contents of the host input stream.
 */
public class DisconnectEvent extends EventObject {
  /**
   * Constructs a DisconnectEvent with the remote source object from which the Connector disconnected.
   */
  public DisconnectEvent(Object source) {
      // The source must be non-null, as EventObject rejects null.
      super(source);
  }
}
