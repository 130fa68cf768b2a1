package com.fenrenix.net;

import java.util.EventObject;

/**
 * <p>Title: ReceiveEvent</p>
 * <p>Description: Event to indicate that data has been received</p>
 */
public class ReceiveEvent
    extends EventObject
{
  /**
   * The source is the object that received the data.
   */
  public ReceiveEvent(Object source)
  {
    super(source);
  }
}
