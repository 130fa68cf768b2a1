/*
 * Callback interface that receives each NXAsynchronousEvent through onNXAsynchronousEvent.
 */
package com.fenrenix.net;

import java.util.EventListener;

public interface NXAsynchronousListener extends EventListener {
	public void onNXAsynchronousEvent (NXAsynchronousEvent nxEvent);
}
