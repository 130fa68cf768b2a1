package com.fenrenix.net;

import java.util.EventListener;

/**
 * This declares the event methods that must be implemented by the
 * listener and are invoked by the NXConnector object.
 * The listener interface is implemented by the object that wishes to
 * be notified in the event processing.
 */

public interface ConnectorListener extends java.util.EventListener {
  /**
   * This method is invoked by the connector  in response to a
   * ConnectEvent.
   * The object that implements this interface must provide a public
   * implementation of the onConnect method that codifies what is to
   * happen when this event occurs.
   */
  public void onConnect(ConnectEvent evt);

  /**
   * This method is invoked by the connector  in response to a
   * DisconnectEvent.
   * The object that implements this interface must provide a public
   * implementation of the onDisconnect method that codifies what is to
   * happen when this event occurs.
   */
  public void onDisconnect(DisconnectEvent evt);

  /**
   * This method is invoked by the connector  in response to a
   * ReceiveEvent to notify that read data has arrived.
   * The object that implements this interface must provide a public
   * implementation of the onReceive method that codifies what is to
   * happen when this event occurs.
   */
  public void onReceive(ReceiveEvent evt);

  /**
   * This method is invoked by the connector in response to a
   * error to notify the listener that an error has occurred.
   * The object that implements this interface must provide a public
   * implementation of the onError method that codifies what is to
   * happen when this event occurs.
   */
  public void onError(ErrorEvent evt);
}
