package com.fenrenix.net.WebStation;

import java.util.EventObject;

/**
An event that happens on a WebStation.
*/

public class WebStationEvent extends EventObject {
	/**
	Constructor for objects of the event class.
  @param source The object that sent the event.
  */
	public WebStationEvent(Object source) {
		// The source is held by EventObject and must not be null.
		super(source);
	}
}
