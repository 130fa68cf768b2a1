/*
 * Event carrying only its source object, delivered to NXAsynchronousListener.
 */
package com.fenrenix.net;

import java.util.EventObject;

public class NXAsynchronousEvent extends EventObject {
	public NXAsynchronousEvent (Object obj) {
		super (obj);
	}
}
